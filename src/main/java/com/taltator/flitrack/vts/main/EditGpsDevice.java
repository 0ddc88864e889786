/*
 * Reuses the add-device flow by overriding its hooks. The device item is read before
 * super.onCreate, and the text fields are filled after it, once the views are bound. The port rows
 * are preset from the saved port_data when the port panel is built. The company and branch
 * spinners are selected only after the form data arrives, through onFormDataLoaded.
 */
package com.taltator.flitrack.vts.main;

import android.os.Bundle;

import com.taltator.flitrack.vts.R;
import com.taltator.flitrack.vts.adapters.PortAllocationAdapter;
import com.taltator.flitrack.vts.extra.Constraints;
import com.taltator.flitrack.vts.models.AddDeviceSpinnerItem;
import com.taltator.flitrack.vts.models.GpsDeviceItem;
import com.taltator.flitrack.vts.models.PortAllocationItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The add-device form for the device passed under Constraints.GPS_DEVICE_ITEM: it starts with the
 * device's values and ports and saves under the device's GPSDEVICEID. ButterKnife binds it through
 * AddDeviceActivity_ViewBinding.
 */
public class EditGpsDevice extends AddDeviceActivity {

    private GpsDeviceItem gpsDeviceItem;
    /** The saved port_data array. */
    private JSONArray jaPortSpecification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        gpsDeviceItem = (GpsDeviceItem) getIntent().getSerializableExtra(Constraints.GPS_DEVICE_ITEM);
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(R.string.edit_gps_device);
        edVehicleNumber.setText(gpsDeviceItem.getVehicleNo());
        edSimNumber.setText(gpsDeviceItem.getSimNumber());
        edImei.setText(gpsDeviceItem.getImeiNumber());
        actDeviceModel.setText(gpsDeviceItem.getDeviceModel());
        // Text that does not parse as a JSON array leaves an empty array, so every port row starts
        // unchecked.
        try {
            jaPortSpecification = new JSONArray(gpsDeviceItem.getPortSpecification());
        } catch (JSONException e) {
            jaPortSpecification = new JSONArray();
        }
    }

    @Override
    protected String getGpsDeviceId() {
        return gpsDeviceItem.getGpsDeviceId();
    }

    @Override
    protected PortAllocationAdapter createPortAllocationAdapter() {
        return new PortAllocationAdapter(this, true);
    }

    /** A property saved with a port starts checked on that port; the others start unchecked on "". */
    @Override
    protected PortAllocationItem getPortAllocationItem(int id, String name, String category, ArrayList<AddDeviceSpinnerItem> alPort) {
        String sPortName = "";
        // A later entry with the same id overrides an earlier one. For example, saved
        // [{MODELPORTSPECIFICATIONID:5, PORTNAME:"A"}] makes row 5 checked on "A" and row 6
        // unchecked on "".
        for (int i = 0; i < jaPortSpecification.length(); i++) {
            JSONObject object = jaPortSpecification.optJSONObject(i);
            if (object != null && object.optInt("MODELPORTSPECIFICATIONID") == id)
                sPortName = object.optString("PORTNAME");
        }
        return new PortAllocationItem(!sPortName.equals(""), id, name, category, alPort, sPortName);
    }

    @Override
    protected void onFormDataLoaded() {
        // Only company and branch are reselected; every other spinner stays on the entry it shows
        // after filling.
        selectSpinnerItem(spCompany, gpsDeviceItem.getCompanyId());
        selectSpinnerItem(spBranch, gpsDeviceItem.getLocationId());
    }
}
