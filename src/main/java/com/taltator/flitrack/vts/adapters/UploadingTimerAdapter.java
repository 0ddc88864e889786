/*
 * Fills a spinner with UploadingInterval entries through SpinnerTextAdapter. addUploadingData
 * passes the list on to setData, and getText shows each entry's name in both the closed spinner
 * and its drop-down.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;

import com.taltator.flitrack.vts.models.UploadingInterval;

import java.util.ArrayList;

/**
 * Spinner of the data uploading modes, showing their names.
 */
public class UploadingTimerAdapter extends SpinnerTextAdapter<UploadingInterval> {

    public UploadingTimerAdapter(Context mContext) {
        super(mContext);
    }

    public void addUploadingData(ArrayList<UploadingInterval> arrayList) {
        setData(arrayList);
    }

    @Override
    String getText(UploadingInterval item) {
        return item.getName();
    }
}
