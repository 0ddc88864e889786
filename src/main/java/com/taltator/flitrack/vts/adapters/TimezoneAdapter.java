/*
 * Fills a spinner with LanguageItem entries through SpinnerTextAdapter. addTimezoneData hands over
 * the list by way of setData, and getText shows each item's name.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;

import com.taltator.flitrack.vts.models.LanguageItem;

import java.util.ArrayList;

/**
 * Spinner of the configured device's languages, showing their names.
 */
public class TimezoneAdapter extends SpinnerTextAdapter<LanguageItem> {

    public TimezoneAdapter(Context mContext) {
        super(mContext);
    }

    public void addTimezoneData(ArrayList<LanguageItem> arrayList) {
        setData(arrayList);
    }

    @Override
    String getText(LanguageItem item) {
        return item.getName();
    }
}
