/*
 * Lists per-vehicle dashboard rows with number, location, time, speed, a status icon for the
 * vehicle and a strip of port status icons. If the local "vts.db" database file exists, the port
 * settings stored there choose the strip's icons; otherwise getView shows four default icons.
 * Vehicles typed Male or Female get a battery label instead. The filter matches the search text in
 * the vehicle number or the location. performFiltering stores the lower-cased text in
 * searchingText, and getView uses it to colour the first match red and make it bold. addData makes
 * the caller's list both the shown list and the source list.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltator.flitrack.vts.R;
import com.taltator.flitrack.vts.database.MyDatabase;
import com.taltator.flitrack.vts.extra.ImageHelper;
import com.taltator.flitrack.vts.models.DashboardDetailItem;
import com.taltator.flitrack.vts.models.PortSettingModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class DashboardDetailAdapter extends BaseAdapter implements Filterable {
    /**
     * Holder of the row being bound. The highlight helpers write through this field, so they work
     * only while getView is running.
     */
    private ViewHolder holder;
    private Context mContext;
    private ArrayList<DashboardDetailItem> arrayList;
    private ArrayList<DashboardDetailItem> tempArrList;
    /**
     * Created once, on first use, and reused by getFilter.
     */
    private MyFilter myFilter;
    /**
     * One bold span used by highlightLocation for every row; highlightVehicleNo makes its own.
     */
    private final StyleSpan bold;
    /**
     * Lower-cased text from the last filtering run; it is empty until the first run.
     */
    private String searchingText = "";
    /**
     * Shared layout parameters that give each port icon and the battery label wrap-content size
     * and a 3-pixel margin on every side.
     */
    private final LinearLayout.LayoutParams lp;

    public DashboardDetailAdapter(Context context) {
        this.mContext = context;
        arrayList = new ArrayList<>();
        tempArrList = new ArrayList<>();

        lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(3, 3, 3, 3);

        bold = new StyleSpan(Typeface.BOLD);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lay_vehicle_detail, parent, false);

            holder = new ViewHolder();
            holder.linearLayout = convertView.findViewById(R.id.linearPort);
            holder.imgVehicle = convertView.findViewById(R.id.imgVehicle);
            holder.txtV_No = convertView.findViewById(R.id.txtV_No);
            holder.txtLocation = convertView.findViewById(R.id.txtLocation);
            holder.tvDateTime = convertView.findViewById(R.id.tvDateTime);
            holder.tvspeed = convertView.findViewById(R.id.tvspeed);

            // The port icons and the battery label are built in code once per inflated row, not
            // taken from the layout, so the strip below can hold them in any order.
            holder.imgAC = new ImageView(mContext);
            holder.imgGPS = new ImageView(mContext);
            holder.imgIGN = new ImageView(mContext);
            holder.imgPWR = new ImageView(mContext);
            holder.imgFUEL = new ImageView(mContext);
            holder.imgDOOR = new ImageView(mContext);
            holder.tvBatteryPercent = new TextView(mContext);

            holder.imgAC.setLayoutParams(lp);
            holder.imgGPS.setLayoutParams(lp);
            holder.imgIGN.setLayoutParams(lp);
            holder.imgPWR.setLayoutParams(lp);
            holder.imgFUEL.setLayoutParams(lp);
            holder.imgDOOR.setLayoutParams(lp);
            holder.tvBatteryPercent.setLayoutParams(lp);

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        DashboardDetailItem item = arrayList.get(position);

        // The file is checked on every bind; it decides whether the strip follows the stored
        // settings or the defaults.
        File database   = mContext.getDatabasePath("vts.db");
        if (database.exists())
        {
            // The port settings are read from the database again for each row that is bound.
            MyDatabase myDatabase               = new MyDatabase(mContext);
            ArrayList<PortSettingModel> arrayListPort = myDatabase.getPortInformation();
            // The strip must be emptied first: the same ImageView objects are added again on each
            // bind, and a view that already has a parent cannot be added again.
            holder.linearLayout.removeAllViews();

            // Each enabled setting adds its icon in the order the settings are returned, so that
            // order sets the order on screen. For example, ACPORT true, GPSPORT false and
            // IGNITIONPORT true show AC, then ignition.
            for(int i=0;i<arrayListPort.size();i++){
                String portName=arrayListPort.get(i).getPortName();
                Boolean portValue = arrayListPort.get(i).getIsSelect();

                if(portName.equals("ACPORT")&& portValue){
                    holder.linearLayout.addView(holder.imgAC);
                }
                if(portName.equals("IGNITIONPORT")&& portValue){
                    holder.linearLayout.addView(holder.imgIGN);
                }
                if(portName.equals("GPSPORT")&& portValue){
                    holder.linearLayout.addView(holder.imgGPS);
                }
                if(portName.equals("POWERPORT")&& portValue){
                    holder.linearLayout.addView(holder.imgPWR);
                }
                if(portName.equals("FUELPORT")&& portValue){
                    holder.linearLayout.addView(holder.imgFUEL);
                }
                if(portName.equals("DOORPORT")&& portValue){
                    holder.linearLayout.addView(holder.imgDOOR);
                }
            }

        }else {
            // Without the database, AC, GPS, power and ignition are shown in that order, and the
            // door and fuel icons are left out.
            holder.linearLayout.removeAllViews();
            holder.linearLayout.addView(holder.imgAC);
            holder.linearLayout.addView(holder.imgGPS);
            holder.linearLayout.addView(holder.imgPWR);
            holder.linearLayout.addView(holder.imgIGN);
        }

        try {
            holder.txtV_No.setText(item.getVehicleNumber());
            holder.txtLocation.setText(item.getLocation());
            holder.tvDateTime.setText(item.getDataReceiveTime());
            holder.tvspeed.setText(item.getSpeed());

            // Locale.ENGLISH keeps lower-casing the same whatever the device language, matching
            // how searchingText is lowered.
            String vTemp = item.getVehicleNumber().toLowerCase(Locale.ENGLISH);
            String lTemp = item.getLocation().toLowerCase(Locale.ENGLISH);

            if (vTemp.contains(searchingText)) {
                // Only the first match is highlighted. For example, a search for "ab" in
                // "GJ01AB1234" gives startPos 4 and endPos 6, which marks the letters AB.
                int startPos = vTemp.indexOf(searchingText);
                int endPos = startPos + searchingText.length();
                // The span covers the text just set, so the indexes found in the lower-cased copy
                // line up with it as long as lower-casing keeps the length.
                Spannable spanText = Spannable.Factory.getInstance().newSpannable(holder.txtV_No.getText());
                highlightVehicleNo(spanText, startPos, endPos);
            }
            if (lTemp.contains(searchingText)) {
                int startPos = lTemp.indexOf(searchingText);
                int endPos = startPos + searchingText.length();
                Spannable spanText = Spannable.Factory.getInstance().newSpannable(holder.txtLocation.getText());
                highlightLocation(spanText, startPos, endPos);
            }
        } catch (Exception e) {
            // A failure in setting or highlighting the text is only printed; the port images and
            // the vehicle icon below are still set.
            e.printStackTrace();
        }

        //set the image according to port data
        holder.imgAC.setImageDrawable(ContextCompat.getDrawable(mContext, ImageHelper.getDashboardDetailPortImage(0, item.getAcPort())));
        // The first argument to getDashboardDetailPortImage picks the port: 0 AC, 1 ignition, 2
        // power, 3 GPS, 4 door, 5 fuel. All six images are set, whether or not the icon is in the
        // strip.
        holder.imgIGN.setImageDrawable(ContextCompat.getDrawable(mContext, ImageHelper.getDashboardDetailPortImage(1, item.getIgnPort())));
        holder.imgPWR.setImageDrawable(ContextCompat.getDrawable(mContext, ImageHelper.getDashboardDetailPortImage(2, item.getPwrPort())));
        holder.imgGPS.setImageDrawable(ContextCompat.getDrawable(mContext, ImageHelper.getDashboardDetailPortImage(3, item.getGpsPort())));
        holder.imgDOOR.setImageDrawable(ContextCompat.getDrawable(mContext, ImageHelper.getDashboardDetailPortImage(4, item.getDoorPort())));
        holder.imgFUEL.setImageDrawable(ContextCompat.getDrawable(mContext, ImageHelper.getDashboardDetailPortImage(5, item.getFuelPort())));

        //set vehicle image according to status
        holder.imgVehicle.setImageDrawable(ContextCompat.getDrawable(mContext, ImageHelper.getDashboardDetailImage(item.getVehicleType(), item.getVehicleStatus())));

        //Male/Female types show only the battery status instead of the ports
        if (item.getVehicleType().equals("Male") || item.getVehicleType().equals("Female")) {
            // This runs after the port strip is built, so for these types the port icons added
            // above are removed again.
            holder.linearLayout.removeAllViews();
            holder.tvBatteryPercent.setText(item.getBatteryStatus()); //set battery percentage here
            // The label always shows the green power drawable, whatever the battery value. The
            // padding and the centred gravity keep the text next to the drawable.
            holder.tvBatteryPercent.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.dd_pwr_green), null, null, null);
            holder.tvBatteryPercent.setCompoundDrawablePadding(10);
            holder.tvBatteryPercent.setGravity(Gravity.CENTER_VERTICAL);
            holder.linearLayout.addView(holder.tvBatteryPercent);
        }

        return convertView;
    }

    public void clear() {
        arrayList.clear();
        // After addData both fields point to one list. Clearing tempArrList separately matters
        // only once a filter has given arrayList a list of its own.
        tempArrList.clear();
        notifyDataSetChanged();
    }

    private static class ViewHolder
    {
        TextView txtLocation, txtV_No, tvDateTime, tvspeed, tvBatteryPercent;
        ImageView imgVehicle, imgAC, imgGPS, imgIGN, imgPWR, imgFUEL, imgDOOR;
        LinearLayout linearLayout;
    }

    /**
     * Makes the range red and bold, then writes the result to the location view of the holder
     * currently being bound.
     */
    private void highlightLocation(Spannable spanText, int startPos, int endPos)
    {
        spanText.setSpan(new ForegroundColorSpan(Color.RED), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(bold, startPos, endPos, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        holder.txtLocation.setText(spanText, TextView.BufferType.SPANNABLE);
    }

    private void highlightVehicleNo(Spannable spanText, int startPos, int endPos)
    {
        // A new bold span is made on every call, unlike the shared one in highlightLocation.
        StyleSpan bold1 = new StyleSpan(Typeface.BOLD);
        spanText.setSpan(new ForegroundColorSpan(Color.RED), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(bold1, startPos, endPos, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        holder.txtV_No.setText(spanText, TextView.BufferType.SPANNABLE);
    }

    @Override
    public Filter getFilter()
    {
        if (myFilter == null)
            myFilter = new MyFilter();

        return myFilter;
    }

    public void addData(ArrayList<DashboardDetailItem> arrayList)
    {
        // Kept by reference: the caller's list becomes both the shown list and the filter source.
        this.arrayList      = arrayList;
        this.tempArrList    = arrayList;
        notifyDataSetChanged();
    }

    private class MyFilter extends Filter
    {

        @Override
        protected FilterResults performFiltering(CharSequence constraint)
        {
            // Lower-cased like the text getView compares it with.
            searchingText = constraint.toString().toLowerCase(Locale.ENGLISH);

            FilterResults results = new FilterResults();

            // An empty constraint shows the whole source list again and leaves searchingText
            // empty.
            if (constraint.length() > 0)  // Here searching is performed
            {
                // This copy is lower-cased with the default locale, while searchingText above uses
                // Locale.ENGLISH.
                String filterString = constraint.toString().toLowerCase();
                int iSize           = tempArrList.size();
                ArrayList<DashboardDetailItem> al = new ArrayList<>();

                for (int i = 0; i < iSize; i++)
                {
                    // A row stays if either field contains the text. For example, "ring" keeps a
                    // vehicle whose location is "Ring Road", even when its number does not match.
                    if (tempArrList.get(i).getVehicleNumber().toLowerCase().contains(filterString) ||
                            tempArrList.get(i).getLocation().toLowerCase().contains(filterString))
                    {
                        al.add(tempArrList.get(i));
                    }
                }

                results.count   = al.size();
                results.values  = al;
            }
            else
            {
                results.count   = tempArrList.size();
                results.values  = tempArrList;
            }

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results)
        {
            // Runs on the UI thread. notifyDataSetChanged makes getView rebind the visible rows,
            // which applies the new searchingText highlight.
            arrayList = (ArrayList<DashboardDetailItem>) results.values;
            notifyDataSetChanged();
        }
    }
}
