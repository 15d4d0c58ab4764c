// Stand-in for the Baidu map SDK's MapStatusUpdateFactory: makes camera moves.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {
    private MapStatusUpdateFactory() {
    }

    public static MapStatusUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return latLng == null ? null : MapStatusUpdate.of(latLng, zoom);
    }

    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
        return bounds == null ? null : MapStatusUpdate.of(bounds, 0, 0);
    }

    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds, int width, int height) {
        return bounds == null ? null : MapStatusUpdate.of(bounds, width, height);
    }
}
