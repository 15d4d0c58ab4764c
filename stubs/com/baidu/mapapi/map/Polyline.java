// Stand-in for the Baidu map SDK's Polyline: a line on the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class Polyline extends Overlay {
    private List<LatLng> points = new ArrayList<>();
    private int width;
    private int color;
    private boolean dottedLine;

    Polyline() {
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setDottedLine(boolean dottedLine) {
        this.dottedLine = dottedLine;
    }
}
