/*
 * Holds one alert row, filled once through the constructor and read through getters. There are no
 * setters.
 */
package com.taltator.flitrack.vts.models;

/**
 * One alert row. The coordinates are numbers, so the alert map gets them as double extras.
 */
public class AlertDetailItem {

    private String vehicle_number;
    private String alert_datetime;
    private String alert_type;
    private String location;
    private String category_id;
    /**
     * Latitude and longitude are plain doubles rather than a LatLng, so this model needs no maps
     * types.
     */
    private double LAT;
    private double LON;

    /**
     * Arguments are stored as given, with no null or range checks. LAT comes before LON, so
     * swapping them compiles and moves the point.
     */
    public AlertDetailItem(String vehicle_number, String alert_datetime, String alert_type, String location, String category_id, double LAT, double LON) {
        this.vehicle_number = vehicle_number;
        this.alert_datetime = alert_datetime;
        this.alert_type = alert_type;
        this.location = location;
        this.category_id = category_id;
        this.LAT = LAT;
        this.LON = LON;
    }

    public String getVehicle_number() {
        return vehicle_number;
    }

    public String getAlert_datetime() {
        return alert_datetime;
    }

    public String getAlert_type() {
        return alert_type;
    }

    public String getLocation() {
        return location;
    }

    public String getCategory_id() {
        return category_id;
    }

    public double getLAT() {
        return LAT;
    }

    public double getLON() {
        return LON;
    }
}
