/*
 * Holds a stoppage's coordinate and tooltip texts, all fixed at construction. The one mutable
 * field is the image, which starts null and is filled later through setStoppageImage.
 */
package com.taltator.flitrack.vts.models;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;

/**
 * One stoppage of a playback route and what its tooltip shows. Note the constructor order:
 * departure before arrival. The marker image is set once the stoppage is placed on the map.
 */
public class PlayBackStoppageBean {

    private LatLng coordinate;
    private String location;
    private String distance;
    private String duration;
    private String parkingTime;
    private String departureTime;
    private String arrivalTime;
    private String displaySpeed;
    private String stoppageStatus;
    private String alert;
    /**
     * This is null until setStoppageImage is called, so code drawing the tooltip must check it
     * first.
     */
    private Bitmap stoppageImage;

    /**
     * The nine arguments after coordinate are all strings, so swapping departureTime and
     * arrivalTime compiles. Departure goes sixth and arrival seventh.
     */
    public PlayBackStoppageBean(LatLng coordinate, String location, String distance, String duration, String parkingTime, String departureTime, String arrivalTime, String displaySpeed, String stoppageStatus, String alert) {
        this.coordinate = coordinate;
        this.location = location;
        this.distance = distance;
        this.duration = duration;
        this.parkingTime = parkingTime;
        this.departureTime = departureTime;
        this.arrivalTime = arrivalTime;
        this.displaySpeed = displaySpeed;
        this.stoppageStatus = stoppageStatus;
        this.alert = alert;
    }

    public LatLng getCoordinate() {
        return coordinate;
    }

    public String getLocation() {
        return location;
    }

    public String getDistance() {
        return distance;
    }

    public String getDuration() {
        return duration;
    }

    public String getParkingTime() {
        return parkingTime;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public String getDisplaySpeed() {
        return displaySpeed;
    }

    public String getStoppageStatus() {
        return stoppageStatus;
    }

    public String getAlert() {
        return alert;
    }

    public Bitmap getStoppageImage() {
        return stoppageImage;
    }

    /**
     * A later call replaces any earlier image, and passing null clears it.
     */
    public void setStoppageImage(Bitmap stoppageImage) {
        this.stoppageImage = stoppageImage;
    }
}
