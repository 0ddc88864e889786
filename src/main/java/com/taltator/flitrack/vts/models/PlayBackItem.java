package com.taltator.flitrack.vts.models;

import com.google.android.gms.maps.model.LatLng;

/**
 * One route point of a playback and the heading the vehicle marker is turned to there.
 */
public class PlayBackItem {

    private LatLng coordinate;
    private float angle;

    public PlayBackItem(LatLng coordinate, float angle) {
        this.coordinate = coordinate;
        this.angle = angle;
    }

    public LatLng getCoordinate() {
        return coordinate;
    }

    public float getAngle() {
        return angle;
    }
}
