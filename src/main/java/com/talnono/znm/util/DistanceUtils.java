/*
 * Computes the great-circle distance between two longitude/latitude points with the haversine
 * formula on a sphere of radius 6378137 m, and turns it into a short metre or kilometre label.
 */
package com.talnono.znm.util;

import java.text.DecimalFormat;

/**
 * 两点（经度、纬度）之间的直线距离。
 */
public class DistanceUtils {

    private static final double EARTH_RADIUS = 6378137.0;

    private DistanceUtils() {
    }

    /** 两点间的球面距离（米） */
    public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lng1) - Math.toRadians(lng2);
        // a and b are the latitude and longitude differences in radians; s is the central angle,
        // which gives metres when multiplied by the radius.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        return s * EARTH_RADIUS;
    }

    /** 距离的文字，例如 "800米"、"1.2公里"；任一坐标为 0 时（视为缺失）为 "" */
    public static String getDistanceString(double lng1, double lat1, double lng2, double lat2) {
        // A 0 in any coordinate, including coordinates from strings that could not be parsed,
        // yields no label.
        if (lng1 == 0 || lat1 == 0 || lng2 == 0 || lat2 == 0) return "";
        double meters = getDistance(lng1, lat1, lng2, lat2);
        if (meters < 1000) {
            return Math.round(meters) + "米";
        }
        return new DecimalFormat("0.0").format(meters / 1000) + "公里";
    }

    /** 坐标以文字给出；无法解析的按 0 计 */
    public static String getDistanceString(String lng1, String lat1, String lng2, String lat2) {
        return getDistanceString(ConvertUtils.stringToDouble(lng1), ConvertUtils.stringToDouble(lat1),
                ConvertUtils.stringToDouble(lng2), ConvertUtils.stringToDouble(lat2));
    }
}
