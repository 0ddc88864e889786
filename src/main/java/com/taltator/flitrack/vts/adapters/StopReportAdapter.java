/*
 * Draws each row with SummaryReportAdapter's summary layout, then also shows the stop count panel
 * and fills it from getTotalStop of the item at that position. Searching and clearing are
 * inherited unchanged.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltator.flitrack.vts.R;
import com.taltator.flitrack.vts.models.StopReportItem;

import java.util.ArrayList;

/**
 * Stoppage summary list, searchable by vehicle number; its rows also show the number of stops.
 */
public class StopReportAdapter extends SummaryReportAdapter<StopReportItem> {

    public StopReportAdapter(Context mContext, ArrayList<StopReportItem> arrayList) {
        super(mContext, arrayList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // The panel is made visible on every call, not once, because the base class may return a
        // recycled row.
        view.findViewById(R.id.panel_total_stop).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.tv_total_stop)).setText(getItem(position).getTotalStop());
        return view;
    }
}
