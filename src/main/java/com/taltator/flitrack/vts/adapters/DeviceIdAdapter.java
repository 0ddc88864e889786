package com.taltator.flitrack.vts.adapters;

import android.content.Context;

import com.taltator.flitrack.vts.models.DeviceItems;

import java.util.ArrayList;

/**
 * Spinner of the devices to configure, showing each device's employee name.
 */
public class DeviceIdAdapter extends SpinnerTextAdapter<DeviceItems> {

    public DeviceIdAdapter(Context mContext) {
        super(mContext);
    }

    public void addDeviceIdData(ArrayList<DeviceItems> arrayList) {
        setData(arrayList);
    }

    @Override
    String getText(DeviceItems item) {
        return item.getEmployeeName();
    }
}
