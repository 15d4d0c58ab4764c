// Stand-in for the Mapbox Maps SDK's CameraUpdateFactory: makes camera moves; bounds are fitted to
// the map view's size with the Mercator scale of 512 px per world at zoom 0 that Mapbox uses.
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapboxMap;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final double zoom) {
        return new CameraUpdate() {
            @Override
            public CameraPosition getCameraPosition(MapboxMap mapboxMap) {
                CameraPosition current = mapboxMap.getCameraPosition();
                return new CameraPosition(latLng, clamp(zoom), current.tilt, current.bearing);
            }
        };
    }

    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            public CameraPosition getCameraPosition(MapboxMap mapboxMap) {
                int width = Math.max(1, mapboxMap.getWidth() - 2 * padding);
                int height = Math.max(1, mapboxMap.getHeight() - 2 * padding);
                double lngSpan = Math.abs(bounds.getLonEast() - bounds.getLonWest());
                double ySpan = Math.abs(mercatorY(bounds.getLatNorth()) - mercatorY(bounds.getLatSouth()));
                double zoomX = lngSpan <= 0 ? 22 : Math.log(width * 360.0 / (512.0 * lngSpan)) / Math.log(2);
                double zoomY = ySpan <= 0 ? 22 : Math.log(height * 2 * Math.PI / (512.0 * ySpan)) / Math.log(2);
                return new CameraPosition(bounds.getCenter(), clamp(Math.min(zoomX, zoomY)), 0, 0);
            }
        };
    }

    private static double mercatorY(double latitude) {
        double rad = Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude)));
        return Math.log(Math.tan(Math.PI / 4 + rad / 2));
    }

    private static double clamp(double zoom) {
        return Math.max(0, Math.min(22, zoom));
    }
}
