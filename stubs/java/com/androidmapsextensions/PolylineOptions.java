/*
 * Stand-in for the android-maps-extensions PolylineOptions: the map stand-in's PolylineOptions.
 */
package com.androidmapsextensions;

import com.google.android.gms.maps.model.LatLng;

public class PolylineOptions {
    final com.google.android.gms.maps.model.PolylineOptions real = new com.google.android.gms.maps.model.PolylineOptions();

    public PolylineOptions add(LatLng... points) {
        real.add(points);
        return this;
    }

    public PolylineOptions addAll(Iterable<LatLng> points) {
        real.addAll(points);
        return this;
    }

    public PolylineOptions color(int color) {
        real.color(color);
        return this;
    }

    public PolylineOptions width(float width) {
        real.width(width);
        return this;
    }
}
