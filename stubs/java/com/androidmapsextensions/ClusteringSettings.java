/*
 * Stand-in for the android-maps-extensions ClusteringSettings: whether markers are clustered and the
 * cluster size in screen pixels. addMarkersDynamically is only kept: the stand-in always adds every marker.
 */
package com.androidmapsextensions;

public class ClusteringSettings {
    private boolean enabled = true;
    private double clusterSize = 180;
    private boolean addMarkersDynamically;

    public ClusteringSettings enabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public ClusteringSettings clusterSize(double clusterSize) {
        this.clusterSize = clusterSize;
        return this;
    }

    public double getClusterSize() {
        return clusterSize;
    }

    public ClusteringSettings addMarkersDynamically(boolean addMarkersDynamically) {
        this.addMarkersDynamically = addMarkersDynamically;
        return this;
    }

    public boolean isAddMarkersDynamically() {
        return addMarkersDynamically;
    }
}
