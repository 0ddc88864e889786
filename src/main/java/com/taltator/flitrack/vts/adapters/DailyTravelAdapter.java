/*
 * Lists daily travel records, drawing every row in one of two layouts chosen once at construction.
 * One is a compact overview row with the vehicle number and icon; the other is a detail row with
 * company, location, time, distance, average speed, ignition and vehicle icons. addTravelDailyData
 * makes the caller's list both the shown list and the search source. The filter from getFilter
 * narrows the shown list by a case-insensitive vehicle-number match against that source, and
 * publishResults swaps the shown list in.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.flitrack.vts.R;
import com.taltator.flitrack.vts.extra.ImageHelper;
import com.taltator.flitrack.vts.models.DailyTravelItem;

import java.util.ArrayList;

public class DailyTravelAdapter extends BaseAdapter implements Filterable {
    /**
     * Fixed for the adapter's life; it picks the layout and holder type getView uses for every
     * row.
     */
    private boolean isOverview;
    private Context mContext;
    /**
     * Rows currently shown. The filter's results replace this list.
     */
    private ArrayList<DailyTravelItem> arrayList;
    /**
     * Unfiltered list that the filter searches. It is set together with arrayList.
     */
    private ArrayList<DailyTravelItem> alSearch;

    public DailyTravelAdapter(Context context, boolean isOverview) {
        this.isOverview = isOverview;
        this.mContext = context;
        arrayList = new ArrayList<>();
        alSearch = new ArrayList<>();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            // isOverview never changes, so a reused convertView always carries the holder type
            // this branch expects.
            if (isOverview) {
                ViewHolderOverview holderOverview;
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.lay_vehicle, parent, false);

                    holderOverview = new ViewHolderOverview();
                    holderOverview.tvVehicleNo = convertView.findViewById(R.id.tv_vehicle_no);
                    holderOverview.imgVehicle = convertView.findViewById(R.id.img_vehicle);

                    convertView.setTag(holderOverview);
                } else
                    holderOverview = (ViewHolderOverview) convertView.getTag();

                DailyTravelItem item = arrayList.get(position);
                holderOverview.tvVehicleNo.setText(item.getVehicleNumber());
                holderOverview.imgVehicle.setImageResource(ImageHelper.getReportImage(item.getVehicleType(), true));
            } else {
                ViewHolderDetail holder;

                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.lay_travel_daily, parent, false);

                    holder = new ViewHolderDetail();
                    holder.tvCompany = convertView.findViewById(R.id.tv_company_name);
                    holder.tvLocation = convertView.findViewById(R.id.tv_location);
                    holder.tvDateTime = convertView.findViewById(R.id.tv_date_time);
                    holder.tvDistance = convertView.findViewById(R.id.tv_distance);
                    holder.tvAvgSpeed = convertView.findViewById(R.id.tv_avg_speed);
                    holder.imgIgn = convertView.findViewById(R.id.img_ignition);
                    holder.imgVehicle = convertView.findViewById(R.id.img_vehicle);

                    convertView.setTag(holder);
                } else
                    holder = (ViewHolderDetail) convertView.getTag();

                DailyTravelItem item = arrayList.get(position);
                holder.tvCompany.setText(item.getCompanyName());
                holder.tvLocation.setText(item.getLocation());
                holder.tvDateTime.setText(item.getDateTime());
                holder.tvDistance.setText(item.getDistance());
                holder.tvAvgSpeed.setText(item.getAvgSpeed());

                // Port index 1 selects the ignition image set, the same index
                // DashboardDetailAdapter uses for its ignition icon.
                holder.imgIgn.setImageResource(ImageHelper.getDashboardDetailPortImage(1, item.getIgnition()));
                holder.imgVehicle.setImageResource(ImageHelper.getReportImage(item.getVehicleType(), true));
            }
        } catch (Exception e) {
            // A failure while binding is only printed and the row is still returned, showing
            // whatever it held before.
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * The list is kept by reference, not copied, so both fields share one object until a filter
     * result replaces arrayList.
     */
    public void addTravelDailyData(ArrayList<DailyTravelItem> arrayList) {
        this.arrayList  = arrayList;
        this.alSearch   = arrayList;
        notifyDataSetChanged();
    }

    public void clear() {
        // While arrayList is still the shared list from addTravelDailyData, this also empties the
        // filter source.
        arrayList.clear();
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        // A new filter object is made on each call; all of them read and write the adapter's
        // fields.
        return new MyFilter();
    }

    private static class ViewHolderDetail {
        TextView tvCompany, tvLocation, tvDateTime, tvDistance, tvAvgSpeed;
        ImageView imgIgn, imgVehicle;
    }

    private static class ViewHolderOverview
    {
        TextView tvVehicleNo;
        ImageView imgVehicle;
    }

    private class MyFilter extends Filter
    {

        @Override
        protected FilterResults performFiltering(CharSequence constraint)
        {
            FilterResults results = new FilterResults();

            // An empty constraint brings back the whole source list, so clearing the search shows
            // every record again.
            if (constraint.length() > 0)  // Here searching is performed
            {
                // Both sides are lower-cased: for example "gj01" matches a vehicle number
                // "GJ01AB1234".
                String filterString = constraint.toString().toLowerCase();
                int iSize           = alSearch.size();
                ArrayList<DailyTravelItem> al = new ArrayList<>();

                for (int i = 0; i < iSize; i++)
                {
                    // Only the vehicle number is searched, not the company or location.
                    if (alSearch.get(i).getVehicleNumber().toLowerCase().contains(filterString))
                        al.add(alSearch.get(i));
                }

                results.count  = al.size();
                results.values = al;
            }
            else
            {
                results.count   = alSearch.size();
                results.values  = alSearch;
            }

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results)
        {
            // Android runs publishResults on the UI thread after performFiltering, so the shown
            // list is swapped only here.
            arrayList = (ArrayList<DailyTravelItem>) results.values;
            notifyDataSetChanged();
        }
    }
}
