/*
 * Stand-in for the Google Maps Polyline: a line kept by the stand-in GoogleMap; remove() takes it off the map.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline {
    private final List<Polyline> map;
    private final PolylineOptions options;

    /** Made by GoogleMap.addPolyline; map is the map's polyline list. */
    public Polyline(List<Polyline> map, PolylineOptions options) {
        this.map = map;
        this.options = options;
    }

    public List<LatLng> getPoints() {
        return options.getPoints();
    }

    public int getColor() {
        return options.getColor();
    }

    public float getWidth() {
        return options.getWidth();
    }

    public void remove() {
        map.remove(this);
    }
}
