// Stand-in for the Baidu map SDK's MarkerOptions: what a marker is made from.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {
    private LatLng position;
    private BitmapDescriptor icon;
    private String title;
    private float anchorX = 0.5f;
    private float anchorY = 1.0f;
    private int zIndex;
    private boolean visible = true;
    private InfoWindow infoWindow;
    private Bundle extraInfo;

    public MarkerOptions position(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("marker's position can not be null");
        }
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        if (icon == null) {
            throw new IllegalArgumentException("marker's icon can not be null");
        }
        this.icon = icon;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions anchor(float anchorX, float anchorY) {
        if (anchorX >= 0 && anchorX <= 1 && anchorY >= 0 && anchorY <= 1) {
            this.anchorX = anchorX;
            this.anchorY = anchorY;
        }
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public MarkerOptions infoWindow(InfoWindow infoWindow) {
        this.infoWindow = infoWindow;
        return this;
    }

    public MarkerOptions extraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    @Override
    Overlay createOverlay(BaiduMap map) {
        // Only the position is checked here; the SDK also throws when no icon was set.
        if (position == null) {
            throw new IllegalStateException("when you add a marker, you must set the position");
        }
        Marker marker = new Marker();
        marker.map = map;
        marker.setPosition(position);
        marker.setIcon(icon);
        marker.setTitle(title);
        marker.setAnchor(anchorX, anchorY);
        marker.setZIndex(zIndex);
        marker.setVisible(visible);
        marker.setInfoWindow(infoWindow);
        marker.setExtraInfo(extraInfo);
        return marker;
    }
}
