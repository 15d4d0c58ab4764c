// Stand-in for the AMap SDK's CameraUpdate: a camera move, applied by the map to its current
// camera and view size (bounds are fitted with the Web Mercator tile scale of 256 px per world at
// zoom 0).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
    static final int NEW_POSITION = 0;
    static final int NEW_LATLNG = 1;
    static final int BOUNDS = 2;

    private final int kind;
    private CameraPosition position;
    private LatLng target;
    private LatLngBounds bounds;
    private int width;
    private int height;
    private int padding;

    private CameraUpdate(int kind) {
        this.kind = kind;
    }

    static CameraUpdate position(CameraPosition position) {
        CameraUpdate update = new CameraUpdate(NEW_POSITION);
        update.position = position;
        return update;
    }

    static CameraUpdate latLng(LatLng target) {
        CameraUpdate update = new CameraUpdate(NEW_LATLNG);
        update.target = target;
        return update;
    }

    static CameraUpdate bounds(LatLngBounds bounds, int width, int height, int padding) {
        CameraUpdate update = new CameraUpdate(BOUNDS);
        update.bounds = bounds;
        update.width = width;
        update.height = height;
        update.padding = padding;
        return update;
    }

    /**
     * The camera after this update, given the current one and the map view's size in pixels.
     */
    CameraPosition apply(CameraPosition current, int viewWidth, int viewHeight, float minZoom, float maxZoom) {
        switch (kind) {
            case NEW_POSITION:
                return new CameraPosition(position.target, clamp(position.zoom, minZoom, maxZoom), position.tilt, position.bearing);
            case NEW_LATLNG:
                return new CameraPosition(target, current.zoom, current.tilt, current.bearing);
            case BOUNDS:
            default:
                int w = (width > 0 ? width : viewWidth) - 2 * padding;
                int h = (height > 0 ? height : viewHeight) - 2 * padding;
                return new CameraPosition(bounds.getCenter(), clamp(fitZoom(bounds, w, h), minZoom, maxZoom), 0, 0);
        }
    }

    private static float fitZoom(LatLngBounds bounds, int width, int height) {
        double lngSpan = Math.abs(bounds.northeast.longitude - bounds.southwest.longitude);
        double ySpan = Math.abs(mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude));
        if (width <= 0 || height <= 0) {
            width = Math.max(width, 1);
            height = Math.max(height, 1);
        }
        double zoomX = lngSpan <= 0 ? Double.MAX_VALUE : log2(width * 360.0 / (256.0 * lngSpan));
        double zoomY = ySpan <= 0 ? Double.MAX_VALUE : log2(height * 2 * Math.PI / (256.0 * ySpan));
        double zoom = Math.min(zoomX, zoomY);
        return zoom == Double.MAX_VALUE ? Float.MAX_VALUE : (float) zoom;
    }

    private static double mercatorY(double latitude) {
        double lat = Math.max(-85.0511, Math.min(85.0511, latitude));
        double rad = Math.toRadians(lat);
        return Math.log(Math.tan(Math.PI / 4 + rad / 2));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    private static float clamp(float zoom, float min, float max) {
        return Math.max(min, Math.min(max, zoom));
    }
}
