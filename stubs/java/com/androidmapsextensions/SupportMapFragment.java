/*
 * Stand-in for the android-maps-extensions SupportMapFragment: the stand-in map fragment whose
 * getExtendedMapAsync hands over one extended GoogleMap wrapping the fragment's map.
 */
package com.androidmapsextensions;

public class SupportMapFragment extends com.google.android.gms.maps.SupportMapFragment {
    private GoogleMap extendedMap;

    public void getExtendedMapAsync(final OnMapReadyCallback callback) {
        getMapAsync(new com.google.android.gms.maps.OnMapReadyCallback() {
            @Override
            public void onMapReady(com.google.android.gms.maps.GoogleMap map) {
                if (extendedMap == null) {
                    extendedMap = new GoogleMap(map);
                }
                callback.onMapReady(extendedMap);
            }
        });
    }
}
