/*
 * Stand-in for the android-maps-extensions GoogleMap: wraps the map stand-in, keeps markers with data
 * and clusters them. With clustering on, markers that fall in the same square cell of clusterSize
 * pixels at the current zoom (plain degrees, no Mercator stretch) are hidden and shown as one cluster
 * marker. Camera animations end at once.
 * Stand-in only, for tests: getPolylines, getCircles, getPolygons (the map stand-in's objects),
 * clickMarker, clickMap.
 */
package com.androidmapsextensions;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = com.google.android.gms.maps.GoogleMap.MAP_TYPE_NORMAL;
    public static final int MAP_TYPE_SATELLITE = com.google.android.gms.maps.GoogleMap.MAP_TYPE_SATELLITE;
    public static final int MAP_TYPE_TERRAIN = com.google.android.gms.maps.GoogleMap.MAP_TYPE_TERRAIN;
    public static final int MAP_TYPE_HYBRID = com.google.android.gms.maps.GoogleMap.MAP_TYPE_HYBRID;

    public interface OnMapClickListener extends com.google.android.gms.maps.GoogleMap.OnMapClickListener {
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface CancelableCallback extends com.google.android.gms.maps.GoogleMap.CancelableCallback {
    }

    private final com.google.android.gms.maps.GoogleMap map;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Marker> clusters = new ArrayList<>();
    private ClusteringSettings clustering = new ClusteringSettings().enabled(false);
    private OnMarkerClickListener onMarkerClickListener;

    GoogleMap(com.google.android.gms.maps.GoogleMap map) {
        this.map = map;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, map.addMarker(options.real), options.getData(), null);
        markers.add(marker);
        cluster();
        return marker;
    }

    void removed(Marker marker) {
        markers.remove(marker);
        cluster();
    }

    public Polyline addPolyline(PolylineOptions options) {
        return new Polyline(map.addPolyline(options.real));
    }

    public Circle addCircle(CircleOptions options) {
        return map.addCircle(options.real);
    }

    public Polygon addPolygon(PolygonOptions options) {
        return map.addPolygon(options.real);
    }

    public void clear() {
        map.clear();
        markers.clear();
        clusters.clear();
    }

    public void setClustering(ClusteringSettings settings) {
        clustering = settings;
        cluster();
    }

    public void moveCamera(CameraUpdate update) {
        map.moveCamera(update);
        cluster();
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        animateCamera(update, 0, callback);
    }

    /**
     * durationMs is ignored and onFinish runs before this call returns, whereas the Maps API
     * animates over the given time and calls onFinish when the animation ends.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public CameraPosition getCameraPosition() {
        return map.getCameraPosition();
    }

    public void setMapType(int type) {
        map.setMapType(type);
    }

    public int getMapType() {
        return map.getMapType();
    }

    public void setTrafficEnabled(boolean enabled) {
        map.setTrafficEnabled(enabled);
    }

    public boolean isTrafficEnabled() {
        return map.isTrafficEnabled();
    }

    public UiSettings getUiSettings() {
        return map.getUiSettings();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        map.setOnMapClickListener(listener);
    }

    /**
     * Here only clickMarker calls this listener; in the library a tap on a marker shown on the map
     * calls it.
     */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    /** Every marker added and not removed, clustered or not. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /** What the map shows: the markers outside clusters, and the cluster markers. */
    public List<Marker> getDisplayedMarkers() {
        List<Marker> displayed = new ArrayList<>();
        for (Marker marker : markers) {
            if (marker.real.isVisible()) {
                displayed.add(marker);
            }
        }
        displayed.addAll(clusters);
        return displayed;
    }

    public List<com.google.android.gms.maps.model.Polyline> getPolylines() {
        return map.getPolylines();
    }

    public List<Circle> getCircles() {
        return map.getCircles();
    }

    public List<Polygon> getPolygons() {
        return map.getPolygons();
    }

    /** A tap on the marker: returns what the marker click listener returns (false without one). */
    public boolean clickMarker(Marker marker) {
        return onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
    }

    /** A tap on the map at the point. */
    public void clickMap(LatLng point) {
        map.clickMap(point);
    }

    /** Shows every marker again, then hides the ones sharing a cell behind one cluster marker. */
    private void cluster() {
        for (Marker old : clusters) {
            old.real.remove();
        }
        clusters.clear();
        for (Marker marker : markers) {
            marker.real.setVisible(true);
        }
        if (!clustering.isEnabled()) {
            return;
        }
        double cellDegrees = clustering.getClusterSize() * 360 / (256 * Math.pow(2, map.getCameraPosition().zoom));
        Map<String, List<Marker>> cells = new LinkedHashMap<>();
        for (Marker marker : markers) {
            String cell = Math.floor(marker.getPosition().latitude / cellDegrees) + ","
                    + Math.floor(marker.getPosition().longitude / cellDegrees);
            if (!cells.containsKey(cell)) {
                cells.put(cell, new ArrayList<Marker>());
            }
            cells.get(cell).add(marker);
        }
        for (List<Marker> members : cells.values()) {
            if (members.size() > 1) {
                double lat = 0, lng = 0;
                for (Marker member : members) {
                    member.real.setVisible(false);
                    lat += member.getPosition().latitude / members.size();
                    lng += member.getPosition().longitude / members.size();
                }
                com.google.android.gms.maps.model.Marker real = map.addMarker(
                        new com.google.android.gms.maps.model.MarkerOptions().position(new LatLng(lat, lng)));
                clusters.add(new Marker(this, real, null, members));
            }
        }
    }
}
