package com.taltator.flitrack.vts.adapters;

import android.content.Context;

import com.taltator.flitrack.vts.models.AddDeviceSpinnerItem;

import java.util.ArrayList;

/**
 * Spinner of id and name pairs (ports, and the add-device choices), showing the names.
 */
public class AddDeviceSpinnerAdapter extends SpinnerTextAdapter<AddDeviceSpinnerItem> {

    public AddDeviceSpinnerAdapter(Context mContext) {
        super(mContext);
    }

    public void addSpinnerData(ArrayList<AddDeviceSpinnerItem> arrayList) {
        setData(arrayList);
    }

    @Override
    String getText(AddDeviceSpinnerItem item) {
        return item.getName();
    }
}
