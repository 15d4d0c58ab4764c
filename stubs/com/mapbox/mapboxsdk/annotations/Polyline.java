// Stand-in for the Mapbox Maps SDK's Polyline: a line kept in the map's memory.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private List<LatLng> points;
    private float width;
    private int color;
    private long id = -1;

    Polyline(PolylineOptions options) {
        this.points = new ArrayList<>(options.getPoints());
        this.width = options.getWidth();
        this.color = options.getColor();
    }

    public void setId(long id) {
        this.id = id;
    }

}
