// Stand-in for the AMap SDK's Polyline: a line kept in the map's memory.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final AMap map;
    private final String id;
    private List<LatLng> points;
    private float width;
    private int color;
    private float zIndex;
    private boolean visible;
    private boolean dottedLine;
    private boolean removed;

    public Polyline(AMap map, PolylineOptions options, String id) {
        this.map = map;
        this.id = id;
        this.points = new ArrayList<>(options.getPoints());
        this.width = options.getWidth();
        this.color = options.getColor();
        this.zIndex = options.getZIndex();
        this.visible = options.isVisible();
        this.dottedLine = options.isDottedLine();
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
