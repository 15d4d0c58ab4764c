// Stand-in for the Baidu map SDK's MapStatusUpdateFactory: makes camera moves.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {
    private MapStatusUpdateFactory() {
    }

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return status == null ? null : MapStatusUpdate.of(status);
    }

    public static MapStatusUpdate newLatLng(LatLng latLng) {
        return latLng == null ? null : MapStatusUpdate.of(latLng, null);
    }

    public static MapStatusUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return latLng == null ? null : MapStatusUpdate.of(latLng, zoom);
    }

    public static MapStatusUpdate zoomTo(float zoom) {
        return MapStatusUpdate.of((LatLng) null, zoom);
    }

    public static MapStatusUpdate zoomIn() {
        return MapStatusUpdate.zoomBy(1);
    }

    public static MapStatusUpdate zoomOut() {
        return MapStatusUpdate.zoomBy(-1);
    }

    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
        return bounds == null ? null : MapStatusUpdate.of(bounds, 0, 0);
    }

    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds, int width, int height) {
        return bounds == null ? null : MapStatusUpdate.of(bounds, width, height);
    }
}
