/*
 * Stand-in for the android-maps-extensions Polyline: a line of the map stand-in.
 */
package com.androidmapsextensions;

public class Polyline {
    private final com.google.android.gms.maps.model.Polyline real;

    Polyline(com.google.android.gms.maps.model.Polyline real) {
        this.real = real;
    }

    public void remove() {
        real.remove();
    }
}
