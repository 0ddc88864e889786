/*
 * Holds either a list entry or a detail point. The long constructor calls the short one first, so
 * the three identity fields are set in one place.
 */
package com.taltator.flitrack.vts.models;

import com.google.android.gms.maps.model.LatLng;

/**
 * A vehicle in the daily travel vehicle list, or one point of its daily travel detail. The short
 * constructor leaves the detail values null.
 */
public class DailyTravelItem {

    private int vehicleId;
    private String vehicleType;
    private String vehicleNumber;
    private String dateTime;
    /**
     * distance and avgSpeed are text as received, so any arithmetic needs parsing first, and
     * parsing can fail on non-numeric text.
     */
    private String distance;
    private String avgSpeed;
    private String ignition;
    private String location;
    /**
     * This is null for items built with the short constructor, so any map code reading getLatlng
     * on a list entry must handle null.
     */
    private LatLng latlng;
    private String companyName;

    /**
     * This form is used for the vehicle list. dateTime through companyName stay null here.
     */
    public DailyTravelItem(int vehicleId, String vehicleType, String vehicleNumber) {
        this.vehicleId = vehicleId;
        this.vehicleType = vehicleType;
        this.vehicleNumber = vehicleNumber;
    }

    public DailyTravelItem(int vehicleId, String vehicleType, String vehicleNumber, String dateTime, String distance, String avgSpeed, String ignition, String location, LatLng latlng, String companyName) {
        this(vehicleId, vehicleType, vehicleNumber);
        this.dateTime = dateTime;
        this.distance = distance;
        this.avgSpeed = avgSpeed;
        this.ignition = ignition;
        this.location = location;
        this.latlng = latlng;
        this.companyName = companyName;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getDistance() {
        return distance;
    }

    public String getAvgSpeed() {
        return avgSpeed;
    }

    public String getIgnition() {
        return ignition;
    }

    public String getLocation() {
        return location;
    }

    public LatLng getLatlng() {
        return latlng;
    }

    public String getCompanyName() {
        return companyName;
    }
}
