/*
 * Stand-in for the Google Maps Marker: a marker kept by the stand-in GoogleMap; remove() takes it off the map.
 * getIcon, getAnchorU, getAnchorV and getTitle are stand-in only, for tests.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> map;
    private LatLng position;
    private final BitmapDescriptor icon;
    private final String title;
    private float rotation;
    private float anchorU, anchorV;
    private boolean visible = true;

    /** Made by GoogleMap.addMarker; map is the map's marker list. */
    public Marker(List<Marker> map, MarkerOptions options) {
        this.map = map;
        position = options.getPosition();
        icon = options.getIcon();
        title = options.getTitle();
        rotation = options.getRotation();
        anchorU = options.getAnchorU();
        anchorV = options.getAnchorV();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setAnchor(float u, float v) {
        anchorU = u;
        anchorV = v;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public void remove() {
        map.remove(this);
    }
}
