/*
 * An immutable, serializable latitude and longitude pair; toString prints it as, e.g., lat/lng:
 * (39.9,116.4).
 */
package com.talnono.znm.route.overlay.route_bean;

import java.io.Serializable;

/**
 * 经纬度坐标
 */
public class LatLng implements Serializable {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
