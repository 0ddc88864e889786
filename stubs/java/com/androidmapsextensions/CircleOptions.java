/*
 * Stand-in for the android-maps-extensions CircleOptions: the map stand-in's CircleOptions.
 */
package com.androidmapsextensions;

import com.google.android.gms.maps.model.LatLng;

public class CircleOptions {
    final com.google.android.gms.maps.model.CircleOptions real = new com.google.android.gms.maps.model.CircleOptions();

    public CircleOptions center(LatLng center) {
        real.center(center);
        return this;
    }

    public CircleOptions radius(double radius) {
        real.radius(radius);
        return this;
    }

    public CircleOptions fillColor(int color) {
        real.fillColor(color);
        return this;
    }

    public CircleOptions strokeColor(int color) {
        real.strokeColor(color);
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        real.strokeWidth(width);
        return this;
    }
}
