// Stand-in for the Google Maps SDK's Polyline: a line kept in the map's memory.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Polyline {
    private final GoogleMap map;

    public Polyline(GoogleMap map, PolylineOptions options) {
        // The options are dropped, while the SDK's Polyline keeps its points.
        this.map = map;
    }

    public void remove() {
        map.removePolyline(this);
    }
}
