// Stand-in for the Mapbox Maps SDK's Polyline: a line kept in the map's memory.
package com.mapbox.mapboxsdk.annotations;

public final class Polyline {
    private long id = -1;

    Polyline(PolylineOptions options) {
    }

    public void setId(long id) {
        this.id = id;
    }
}
