/*
 * Fills each summary row from a TravelSummaryItem or subtype. filter rebuilds the shown list in
 * place from the constructor's copy and remembers the search text, and getView then highlights
 * that text in each vehicle number. Because filter clears the shown list before refilling it, the
 * copy is the only full set. Items the caller adds to its list after construction are shown but
 * are not in the copy, so the next filter drops them.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.flitrack.vts.R;
import com.taltator.flitrack.vts.extra.ImageHelper;
import com.taltator.flitrack.vts.models.TravelSummaryItem;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Summary report list (travel and stoppage summaries). It shows the caller's list itself, so a
 * caller that clears its list and notifies empties the view. tempArrayList is a copy of the
 * constructor's list and is the source that filter(String) searches by vehicle number.
 */
abstract class SummaryReportAdapter<T extends TravelSummaryItem> extends BaseAdapter {

    private Context mContext;
    private ArrayList<T> arrayList, tempArrayList;
    /**
     * Lower-cased search text kept between calls so getView can highlight it. It stays empty until
     * filter is called, and empty means no highlighting.
     */
    private String searchingText = "";

    SummaryReportAdapter(Context mContext, ArrayList<T> arrayList) {
        this.mContext = mContext;
        this.arrayList = arrayList;
        // Taken once, here. Without this snapshot the first filter would clear the only copy of
        // the data.
        tempArrayList = new ArrayList<>(arrayList);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public T getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row is inflated and its views looked up. A recycled row brings its ViewHolder
        // back through the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lay_summary_report, parent, false);
            holder = new ViewHolder();
            holder.imgVehicle = (ImageView) convertView.findViewById(R.id.img_vehicle);
            holder.tvVehicle = (TextView) convertView.findViewById(R.id.tv_vehicle);
            holder.tvCompany = (TextView) convertView.findViewById(R.id.tv_company);
            holder.tvDistance = (TextView) convertView.findViewById(R.id.tv_distance);
            holder.tvRunning = (TextView) convertView.findViewById(R.id.tv_running);
            holder.tvIdle = (TextView) convertView.findViewById(R.id.tv_idle);
            holder.tvStop = (TextView) convertView.findViewById(R.id.tv_stop);
            holder.tvInactive = (TextView) convertView.findViewById(R.id.tv_inactive);
            holder.tvAvgSpeed = (TextView) convertView.findViewById(R.id.tv_avg_speed);
            holder.tvMaxSpeed = (TextView) convertView.findViewById(R.id.tv_max_speed);
            holder.tvAlert = (TextView) convertView.findViewById(R.id.tv_alert);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        T item = arrayList.get(position);
        // Setting plain text first also removes any highlight spans left from the row's earlier
        // item.
        holder.tvVehicle.setText(item.getVehicle());
        holder.tvCompany.setText(item.getCompany());
        holder.tvDistance.setText(item.getDistance());
        holder.tvRunning.setText(item.getRunning());
        holder.tvIdle.setText(item.getIdle());
        holder.tvStop.setText(item.getStop());
        holder.tvInactive.setText(item.getInactive());
        holder.tvAvgSpeed.setText(item.getAvg());
        holder.tvMaxSpeed.setText(item.getMax());
        holder.tvAlert.setText(item.getAlert());

        // highlight the part of the vehicle number matching the search text
        int startPos = item.getVehicle().toLowerCase(Locale.ENGLISH).indexOf(searchingText);
        // The length check is needed because indexOf("") is 0, which would mark an empty span. A
        // miss gives -1. For example, "MH12AB" with search "12ab" gives startPos 2 and endPos 6,
        // so "12AB" turns red and bold. The indexes fit the view's original-case text because
        // lower-casing does not change the length of letters and digits.
        if (searchingText.length() > 0 && startPos >= 0) {
            Spannable spanText = Spannable.Factory.getInstance().newSpannable(holder.tvVehicle.getText());
            int endPos = startPos + searchingText.length();
            spanText.setSpan(new ForegroundColorSpan(Color.RED), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The colour span is EXCLUSIVE_EXCLUSIVE and the bold span EXCLUSIVE_INCLUSIVE. They
            // differ only for text inserted at the span's end, which this code never does.
            spanText.setSpan(new StyleSpan(Typeface.BOLD), startPos, endPos, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.tvVehicle.setText(spanText, TextView.BufferType.SPANNABLE);
        }

        // Loaded through the application context. The image comes from ImageHelper.getReportImage
        // for the item's vehicle type.
        holder.imgVehicle.setImageDrawable(ContextCompat.getDrawable(mContext.getApplicationContext(), ImageHelper.getReportImage(item.getVehicleType(), true)));
        return convertView;
    }

    /**
     * Shows the rows of the copy whose vehicle number contains the text, ignoring case; an empty
     * text shows them all again.
     */
    public void filter(String charText) {
        // Lower-casing with Locale.ENGLISH here and on each vehicle number makes the match ignore
        // case the same way whatever the device's locale. For example, "ab" matches "MH12AB".
        searchingText = charText.toLowerCase(Locale.ENGLISH);
        // This clears the caller's list, which is the same object. An empty text refills every
        // item, because contains("") is true.
        arrayList.clear();
        for (T item : tempArrayList) {
            if (item.getVehicle().toLowerCase(Locale.ENGLISH).contains(searchingText))
                arrayList.add(item);
        }
        notifyDataSetChanged();
    }

    /**
     * Empties both the shown list (the caller's) and the copy.
     */
    public void clear() {
        // After this, filter finds nothing, because tempArrayList is filled only in the
        // constructor. New data needs a new adapter.
        arrayList.clear();
        tempArrayList.clear();
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        TextView tvVehicle, tvCompany, tvDistance, tvRunning, tvIdle, tvStop, tvInactive, tvAvgSpeed, tvMaxSpeed, tvAlert;
        ImageView imgVehicle;
    }
}
