/*
 * Holds one unit's id, number, status, type and map position, all fixed at construction with no
 * setters.
 */
package com.taltator.flitrack.vts.models;

import com.google.android.gms.maps.model.LatLng;

/**
 * One unit on the live tracking map, kept as its marker's data.
 */
public class LiveTrackingItem {

    private int vehicleId;
    private String vehicleNo;
    private String vehicleStatus;
    private String vehicleType;
    /**
     * Stored as given, so a null passed in here reaches whatever reads getPosition to place the
     * marker.
     */
    private LatLng position;

    public LiveTrackingItem(int vehicleId, String vehicleNo, String vehicleStatus, String vehicleType, LatLng position) {
        this.vehicleId = vehicleId;
        this.vehicleNo = vehicleNo;
        this.vehicleStatus = vehicleStatus;
        this.vehicleType = vehicleType;
        this.position = position;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public String getVehicleStatus() {
        return vehicleStatus;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public LatLng getPosition() {
        return position;
    }
}
