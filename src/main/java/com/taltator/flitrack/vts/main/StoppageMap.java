package com.taltator.flitrack.vts.main;

import android.content.Intent;

import com.google.android.gms.maps.model.LatLng;
import com.taltator.flitrack.vts.extra.Constraints;

/**
 * AlertMap for a point of DailyTravelDetail: the vehicle number and the position's coordinates.
 */
public class StoppageMap extends AlertMap {

    @Override
    protected void readExtras(Intent intent) {
        sVehicleNo = intent.getStringExtra(Constraints.VEHICLE_NO);
        position = new LatLng(intent.getDoubleExtra(Constraints.LAT, 0), intent.getDoubleExtra(Constraints.LNG, 0));
        sDetail = position.latitude + ", " + position.longitude;
    }
}
