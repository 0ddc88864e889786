/*
 * Stand-in for the android-maps-extensions OnMapReadyCallback: receives the extended map from
 * SupportMapFragment.getExtendedMapAsync.
 */
package com.androidmapsextensions;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
