// Stand-in for the Mapbox Maps SDK's Icon: a marker image.
package com.mapbox.mapboxsdk.annotations;

import android.graphics.Bitmap;

public class Icon {
    /**
     * Drops id and bitmap; the SDK's Icon keeps both.
     */
    Icon(String id, Bitmap bitmap) {
    }
}
