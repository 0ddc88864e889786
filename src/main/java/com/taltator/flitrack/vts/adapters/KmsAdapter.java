/*
 * Lists per-vehicle distance reports: each row shows the vehicle number, today's, yesterday's and
 * this month's distance as given, and a vehicle-type image from ImageHelper. The constructor keeps
 * the given list as the shown list and copies its items into a source list. MyFilter searches that
 * source by vehicle number and swaps in the result. The search text it stores is reused by the
 * next getView to highlight the matching part of the vehicle number in red bold.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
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
import com.taltator.flitrack.vts.models.KmsReportItem;

import java.util.ArrayList;
import java.util.Locale;

public class KmsAdapter extends BaseAdapter implements Filterable {

/**
 * Holder of the row being bound; highlightVehicleNo reads it, so getView must set it first.
 */
private ViewHolder holder;
Context mContext;
int startPos, endPos;
Spannable spanText;
/**
 * Starts empty, and an empty string matches every number with a zero-length highlight range.
 */
String searchingText = "";
ArrayList<KmsReportItem> arrayList, tempArrayList;
private MyFilter myFilter;

public KmsAdapter(Context mContext, ArrayList<KmsReportItem> arrayList) {
    this.arrayList = arrayList;
    tempArrayList = new ArrayList<>();
    // Later additions to the caller's list do not reach this copy.
    tempArrayList.addAll(arrayList);
    this.mContext = mContext;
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
public long getItemId(int position) {
    return position;
}

@Override
public View getView(int position, View convertView, ViewGroup parent) {

    if (convertView == null) {
        holder = new ViewHolder();
        convertView = LayoutInflater.from(mContext).inflate(R.layout.lay_kms, parent, false);
        holder.imgVehicle = (ImageView) convertView.findViewById(R.id.imgVehicle);
        holder.txtV_No = (TextView) convertView.findViewById(R.id.txtV_No);
        holder.tvToday = (TextView) convertView.findViewById(R.id.tvToday);
        holder.tvYesterday = (TextView) convertView.findViewById(R.id.tvYesterday);
        holder.tvMonth = (TextView) convertView.findViewById(R.id.tvMonth);

        convertView.setTag(holder);
    } else
        holder = (ViewHolder) convertView.getTag();

    /*
     * Set item to textview
     */
    holder.txtV_No.setText(arrayList.get(position).getVehicleNo());
    holder.tvToday.setText(arrayList.get(position).getTodayTravelDistance());
    holder.tvYesterday.setText(arrayList.get(position).getYesterdayTravelDistance());
    holder.tvMonth.setText(arrayList.get(position).getMonthTravelDistance());

    // Example: number "KA01AB9999" and search "ab" give startPos 4 and endPos 6 in the lower-cased
    // text, the same positions as in the displayed number.
    String vTemp = arrayList.get(position).getVehicleNo().toLowerCase(Locale.ENGLISH);

    if (vTemp.contains(searchingText)) {   // highlight the part of the vehicle number matching the search text

        startPos = vTemp.indexOf(searchingText);
        endPos = startPos + searchingText.length();
        spanText = Spannable.Factory.getInstance().newSpannable(holder.txtV_No.getText());
        highlightVehicleNo(spanText, startPos, endPos);
    }

    holder.imgVehicle.setImageDrawable(ContextCompat.getDrawable(mContext.getApplicationContext(), ImageHelper.getReportImage(arrayList.get(position).getVehicleType(), true)));

    return convertView;
}

private class ViewHolder {
    TextView txtV_No, tvToday, tvYesterday, tvMonth;
    ImageView imgVehicle;
}

private void highlightVehicleNo(Spannable spanText, int startPos, int endPos) {

    StyleSpan bold = new StyleSpan(Typeface.BOLD);
    spanText.setSpan(new ForegroundColorSpan(Color.RED), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    spanText.setSpan(bold, startPos, endPos, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    holder.txtV_No.setText(spanText, TextView.BufferType.SPANNABLE);
}

public void clear() {

    // Empties both lists; after an empty-text filter they are one list, cleared twice.
    arrayList.clear();
    tempArrayList.clear();
    notifyDataSetChanged();
}

@Override
public Filter getFilter() {
    if (myFilter == null)
        myFilter = new MyFilter();
    return myFilter;
}

private class MyFilter extends Filter {

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {

        // Runs on a worker thread; the constraint must be non-null, and the stored text drives
        // highlighting in the next bind.
        searchingText = constraint.toString().toLowerCase(Locale.ENGLISH);

        FilterResults results = new FilterResults();
        ArrayList<KmsReportItem> al = new ArrayList<>();
        if (constraint.length() > 0) {

            // If a lookup throws, the trace is printed and the matches gathered so far are still
            // published.
            try {
                String filterString = constraint.toString().toLowerCase();
                int iSize = tempArrayList.size();
                for (int i = 0; i < iSize; i++) {

                    if (tempArrayList.get(i).getVehicleNo().toLowerCase().contains(filterString))
                        al.add(tempArrayList.get(i));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            results.count = al.size();
            results.values = al;
        } else {

            results.count = tempArrayList.size();
            // The empty case returns the source list itself, so afterwards the shown list and the
            // source are the same object.
            results.values = tempArrayList;
        }
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {

        // Runs on the UI thread; replaces the shown list with the result.
        arrayList = (ArrayList<KmsReportItem>) results.values;
        notifyDataSetChanged();
    }
}

}
