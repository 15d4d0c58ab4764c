// Stand-in for the Baidu map SDK's MapStatusUpdate: a camera move, applied by the map to its
// current status and view size (bounds are fitted with the Web Mercator scale of 256 px per world
// at zoom 0).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    private LatLng target;
    private Float zoom;
    private LatLngBounds bounds;
    private int width;
    private int height;

    MapStatusUpdate() {
    }

    static MapStatusUpdate of(LatLng target, Float zoom) {
        MapStatusUpdate update = new MapStatusUpdate();
        update.target = target;
        update.zoom = zoom;
        return update;
    }

    static MapStatusUpdate of(LatLngBounds bounds, int width, int height) {
        MapStatusUpdate update = new MapStatusUpdate();
        update.bounds = bounds;
        update.width = width;
        update.height = height;
        return update;
    }

    MapStatus apply(MapStatus current, int viewWidth, int viewHeight, float minZoom, float maxZoom) {
        if (bounds != null) {
            int w = width > 0 ? width : viewWidth;
            int h = height > 0 ? height : viewHeight;
            return new MapStatus(bounds.getCenter(), clamp(fitZoom(bounds, w, h), minZoom, maxZoom));
        }
        LatLng newTarget = target != null ? target : current.target;
        float newZoom = zoom != null ? zoom : current.zoom;
        return new MapStatus(newTarget, clamp(newZoom, minZoom, maxZoom));
    }

    private static float fitZoom(LatLngBounds bounds, int width, int height) {
        width = Math.max(width, 1);
        height = Math.max(height, 1);
        double lngSpan = Math.abs(bounds.northeast.longitude - bounds.southwest.longitude);
        double ySpan = Math.abs(mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude));
        double zoomX = lngSpan <= 0 ? Double.MAX_VALUE : Math.log(width * 360.0 / (256.0 * lngSpan)) / Math.log(2);
        double zoomY = ySpan <= 0 ? Double.MAX_VALUE : Math.log(height * 2 * Math.PI / (256.0 * ySpan)) / Math.log(2);
        double zoom = Math.min(zoomX, zoomY);
        return zoom == Double.MAX_VALUE ? Float.MAX_VALUE : (float) zoom;
    }

    private static double mercatorY(double latitude) {
        double rad = Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude)));
        return Math.log(Math.tan(Math.PI / 4 + rad / 2));
    }

    private static float clamp(float zoom, float min, float max) {
        return Math.max(min, Math.min(max, zoom));
    }
}
