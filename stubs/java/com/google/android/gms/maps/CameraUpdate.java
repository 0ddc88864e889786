/*
 * Stand-in for the Google Maps CameraUpdate: a camera move made by CameraUpdateFactory, applied by GoogleMap.
 * Fitting bounds assumes a 512 px square view and plain degrees (no Mercator stretch).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private static final int VIEW_PX = 512;
    /**
     * The zoom limits are fixed here, while the Maps library clamps to the map's own minimum and
     * maximum zoom levels, which vary with map type and place.
     */
    private static final float MIN_ZOOM = 2, MAX_ZOOM = 21;

    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    CameraPosition apply(CameraPosition current) {
        LatLng newTarget = target != null ? target : current.target;
        double newZoom = Float.isNaN(zoom) ? current.zoom : zoom;
        if (bounds != null) {
            double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude,
                    bounds.northeast.longitude - bounds.southwest.longitude);
            newTarget = bounds.getCenter();
            newZoom = span == 0 ? MAX_ZOOM : Math.log(360.0 * Math.max(VIEW_PX - 2 * padding, 1) / (256 * span)) / Math.log(2);
        }
        return new CameraPosition(newTarget, (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, newZoom)));
    }
}
