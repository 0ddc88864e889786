/*
 * Row drawing, searching by vehicle number and clearing all come from SummaryReportAdapter. This
 * class only fixes the item type to TravelSummaryItem.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;

import com.taltator.flitrack.vts.models.TravelSummaryItem;

import java.util.ArrayList;

/**
 * Travel summary list, searchable by vehicle number.
 */
public class TravelSummaryAdapter extends SummaryReportAdapter<TravelSummaryItem> {

    public TravelSummaryAdapter(Context mContext, ArrayList<TravelSummaryItem> arrayList) {
        super(mContext, arrayList);
    }
}
