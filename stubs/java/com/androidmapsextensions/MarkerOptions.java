/*
 * Stand-in for the android-maps-extensions MarkerOptions: the map stand-in's MarkerOptions plus data.
 */
package com.androidmapsextensions;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;

public class MarkerOptions {
    final com.google.android.gms.maps.model.MarkerOptions real = new com.google.android.gms.maps.model.MarkerOptions();
    private Object data;

    public MarkerOptions position(LatLng position) {
        real.position(position);
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        real.icon(icon);
        return this;
    }

    public MarkerOptions rotation(float rotation) {
        real.rotation(rotation);
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        real.anchor(u, v);
        return this;
    }

    public MarkerOptions data(Object data) {
        this.data = data;
        return this;
    }

    public Object getData() {
        return data;
    }
}
