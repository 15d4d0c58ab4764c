// Stand-in for the Baidu map SDK's Marker: a point on the map, with the info window it carries.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    private LatLng position;
    private BitmapDescriptor icon;
    private String title;
    private float anchorX;
    private float anchorY;
    private InfoWindow infoWindow;

    Marker() {
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAnchor(float anchorX, float anchorY) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
    }

    public InfoWindow getInfoWindow() {
        return infoWindow;
    }

    void setInfoWindow(InfoWindow infoWindow) {
        this.infoWindow = infoWindow;
    }

    /** Shows the given window at this marker, replacing the one it carried. */
    public void showInfoWindow(InfoWindow infoWindow) {
        this.infoWindow = infoWindow;
        if (map != null && infoWindow != null) {
            map.showInfoWindow(infoWindow);
        }
    }
}
