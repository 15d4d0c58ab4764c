// Stand-in for the Google Maps SDK's CameraUpdate: a camera move, applied by the map to its
// current camera and view size (bounds are fitted with the Web Mercator scale of 256 px per world
// at zoom 0).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private LatLng target;
    private Float zoom;
    private float zoomBy;
    private LatLngBounds bounds;
    private int padding;

    CameraUpdate() {
    }

    static CameraUpdate of(LatLng target, Float zoom, float zoomBy) {
        CameraUpdate update = new CameraUpdate();
        update.target = target;
        update.zoom = zoom;
        update.zoomBy = zoomBy;
        return update;
    }

    static CameraUpdate of(LatLngBounds bounds, int padding) {
        CameraUpdate update = new CameraUpdate();
        update.bounds = bounds;
        update.padding = padding;
        return update;
    }

    CameraPosition apply(CameraPosition current, int width, int height) {
        if (bounds != null) {
            // Width and height floor at 1, so an unlaid-out view still gets a zoom; Google Maps
            // throws IllegalStateException for newLatLngBounds(bounds, padding) before layout.
            int w = Math.max(1, width - 2 * padding);
            int h = Math.max(1, height - 2 * padding);
            double lngSpan = Math.abs(bounds.northeast.longitude - bounds.southwest.longitude);
            double ySpan = Math.abs(mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude));
            double zoomX = lngSpan <= 0 ? 21 : Math.log(w * 360.0 / (256.0 * lngSpan)) / Math.log(2);
            double zoomY = ySpan <= 0 ? 21 : Math.log(h * 2 * Math.PI / (256.0 * ySpan)) / Math.log(2);
            return new CameraPosition(bounds.getCenter(), clamp((float) Math.min(zoomX, zoomY)), 0, 0);
        }
        LatLng newTarget = target != null ? target : current.target;
        float newZoom = zoom != null ? zoom : current.zoom + zoomBy;
        return new CameraPosition(newTarget, clamp(newZoom), current.tilt, current.bearing);
    }

    private static double mercatorY(double latitude) {
        double rad = Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude)));
        return Math.log(Math.tan(Math.PI / 4 + rad / 2));
    }

    private static float clamp(float zoom) {
        return Math.max(2f, Math.min(21f, zoom));
    }
}
