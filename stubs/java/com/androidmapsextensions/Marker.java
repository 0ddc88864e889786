/*
 * Stand-in for the android-maps-extensions Marker: a marker of the map stand-in with data; a cluster
 * marker (isCluster) stands for the markers getMarkers returns. getIcon is stand-in only, for tests.
 */
package com.androidmapsextensions;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;

import java.util.Collections;
import java.util.List;

public class Marker {
    final com.google.android.gms.maps.model.Marker real;
    private final GoogleMap map;
    private final List<Marker> members;
    private Object data;

    Marker(GoogleMap map, com.google.android.gms.maps.model.Marker real, Object data, List<Marker> members) {
        this.map = map;
        this.real = real;
        this.data = data;
        this.members = members;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public boolean isCluster() {
        return members != null;
    }

    /** The markers this cluster stands for; empty for a plain marker. */
    public List<Marker> getMarkers() {
        return members != null ? members : Collections.<Marker>emptyList();
    }

    public LatLng getPosition() {
        return real.getPosition();
    }

    public void setAnchor(float u, float v) {
        real.setAnchor(u, v);
    }

    public BitmapDescriptor getIcon() {
        return real.getIcon();
    }

    public void remove() {
        real.remove();
        map.removed(this);
    }
}
