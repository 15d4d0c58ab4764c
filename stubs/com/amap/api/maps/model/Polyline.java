// Stand-in for the AMap SDK's Polyline: a line kept in the map's memory.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public final class Polyline {
    private final AMap map;
    private boolean removed;

    /**
     * Options and id are ignored here, unlike the SDK's Polyline, which draws the line they
     * describe.
     */
    public Polyline(AMap map, PolylineOptions options, String id) {
        this.map = map;
    }

    public void remove() {
        if (removed) {
            return;
        }
        removed = true;
        if (map != null) {
            map.removePolyline(this);
        }
    }
}
