/*
 * Stand-in for the Google Maps BitmapDescriptor: a marker icon; keeps the drawable id or the bitmap it
 * was made from (getResourceId, getBitmap are stand-in only, for tests).
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final int resourceId;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    /** The drawable id given to fromResource, 0 for a bitmap icon. */
    public int getResourceId() {
        return resourceId;
    }

    /** The bitmap given to fromBitmap, null for a resource icon. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
