/*
 * Stand-in for the android-maps-extensions PolygonOptions: the map stand-in's PolygonOptions.
 */
package com.androidmapsextensions;

import com.google.android.gms.maps.model.LatLng;

public class PolygonOptions {
    final com.google.android.gms.maps.model.PolygonOptions real = new com.google.android.gms.maps.model.PolygonOptions();

    public PolygonOptions addAll(Iterable<LatLng> points) {
        real.addAll(points);
        return this;
    }

    public PolygonOptions fillColor(int color) {
        real.fillColor(color);
        return this;
    }

    public PolygonOptions strokeColor(int color) {
        real.strokeColor(color);
        return this;
    }

    public PolygonOptions strokeWidth(float width) {
        real.strokeWidth(width);
        return this;
    }
}
