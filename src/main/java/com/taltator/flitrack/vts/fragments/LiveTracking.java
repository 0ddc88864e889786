package com.taltator.flitrack.vts.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidmapsextensions.Marker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

/**
 * Live map of the user's vehicles: WeaponTracking's polling map with its markers, trail, bottom
 * sheet, playback and driver buttons. Opened from a vehicle row (arguments "Lat", "Lon" and "id",
 * the id also stored with addVehicleID) it starts centred on that vehicle with it selected.
 * The tracking token holds the id of the vehicle followed. Every opener removes it, so a new
 * screen follows none; a view made again (back stack, rotation) keeps following the same vehicle.
 */
public class LiveTracking extends WeaponTracking {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = super.onCreateView(inflater, container, savedInstanceState);
        // The stored vehicle id is used once, so the next opening shows all vehicles unselected.
        helper.addSingleVehicle(getArguments() != null && helper.isVehicleIdAvailable());
        if (helper.isSingleVehicle()) {
            helper.addTrackingToken(helper.getVehicleID());
            helper.removeVehicleID();
            lastLatLng = new LatLng(Double.parseDouble(getArguments().getString("Lat")), Double.parseDouble(getArguments().getString("Lon")));
            // The camera follows the vehicle from the first reply instead of fitting all vehicles.
            isZoom = true;
        }
        if (helper.isTrackingTokenAvailable()) {
            iVehicleId = Integer.parseInt(helper.getTrackingToken());
            isMarkerClick = true;
        }
        return mView;
    }

    @Override
    protected void setUpMap() {
        super.setUpMap();
        if (helper.isSingleVehicle()) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(lastLatLng, 15));
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        boolean status = super.onMarkerClick(marker);
        if (isMarkerClick) {
            helper.addTrackingToken("" + iVehicleId);
        }
        return status;
    }

    @Override
    public void onMapClick(LatLng position) {
        super.onMapClick(position);
        helper.removeTrackingToken();
    }
}
