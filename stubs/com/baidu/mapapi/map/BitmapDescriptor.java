// Stand-in for the Baidu map SDK's BitmapDescriptor: the image of a marker or info window.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    /**
     * Both arguments are dropped, so this descriptor holds no image, unlike the SDK's, which keeps
     * its bitmap.
     */
    BitmapDescriptor(Bitmap bitmap, int resourceId) {
    }
}
