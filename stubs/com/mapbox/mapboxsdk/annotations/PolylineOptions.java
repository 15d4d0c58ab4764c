// Stand-in for the Mapbox Maps SDK's PolylineOptions: the points and look of a line.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    private final List<LatLng> points = new ArrayList<>();
    private float width = 1f;
    private int color = 0xFF000000;

    public PolylineOptions addAll(Iterable<LatLng> newPoints) {
        for (LatLng point : newPoints) {
            points.add(point);
        }
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    /**
     * The Polyline made here keeps none of these points, width or color, unlike the SDK's.
     */
    public Polyline getPolyline() {
        return new Polyline(this);
    }
}
