/*
 * Adds nothing to AMap's search LatLonPoint, so it can go wherever that type is taken.
 */
package com.talnono.znm.route.overlay.route_bean;

/**
 * 经纬度点（与高德搜索的 LatLonPoint 通用）
 */
public class LatLonPoint extends com.amap.api.services.core.LatLonPoint {

    public LatLonPoint(double latitude, double longitude) {
        super(latitude, longitude);
    }
}
