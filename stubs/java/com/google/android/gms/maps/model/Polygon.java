/*
 * Stand-in for the Google Maps Polygon: a polygon kept by the stand-in GoogleMap, with what it was drawn with.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polygon {
    private final PolygonOptions options;

    /** Made by GoogleMap.addPolygon. */
    public Polygon(PolygonOptions options) {
        this.options = options;
    }

    public List<LatLng> getPoints() {
        return options.getPoints();
    }

    public int getFillColor() {
        return options.getFillColor();
    }

    public int getStrokeColor() {
        return options.getStrokeColor();
    }

    public float getStrokeWidth() {
        return options.getStrokeWidth();
    }
}
