/*
 * Stand-in for the Google Maps Circle: a circle kept by the stand-in GoogleMap, with what it was drawn with.
 */
package com.google.android.gms.maps.model;

public final class Circle {
    private final CircleOptions options;

    /** Made by GoogleMap.addCircle. */
    public Circle(CircleOptions options) {
        this.options = options;
    }

    public LatLng getCenter() {
        return options.getCenter();
    }

    public double getRadius() {
        return options.getRadius();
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
