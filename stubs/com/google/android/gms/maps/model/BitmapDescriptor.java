// Stand-in for the Google Maps SDK's BitmapDescriptor: the image a marker is drawn with.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    /**
     * Keeps neither argument, unlike the real descriptor, which holds the image.
     */
    BitmapDescriptor(int resourceId, Bitmap bitmap) {
    }
}
