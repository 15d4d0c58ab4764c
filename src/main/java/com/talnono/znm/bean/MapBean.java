/*
 * Holds one trip's start and end points as latitude, longitude and name strings, along with a flag
 * for whether the start is domestic, a country, a city prefix and a traffic type. It is
 * Serializable so it can be passed whole. Getters and setters cover only the start, end and flag
 * fields; location_country, city_text and trafficType are public and read or set directly.
 */
package com.talnono.znm.bean;

import java.io.Serializable;

public class MapBean implements Serializable {

    public String startlat;//起始地纬度lat
    public String startlng;//起始地经度
    public String startname;//起始地名
    public String endlat;//目的地纬度
    public String endlng;
    public String endname;

    public String mIs_foreign;//起始地是否是国内的标识

    public String location_country;
    public String city_text;    // 定位城市前缀信息


    /**
     * Sets all ten values at once. The coordinates stay strings, so any numeric use has to parse
     * them first.
     */
    public MapBean(String startlat, String startlng, String startname, String endlat, String endlng, String endname, String mIs_foreign, String location_country, String city_text, int trafficType) {
        this.startlat = startlat;
        this.startlng = startlng;
        this.startname = startname;
        this.endlat = endlat;
        this.endlng = endlng;
        this.endname = endname;
        this.mIs_foreign = mIs_foreign;
        this.location_country = location_country;
        this.city_text = city_text;
        this.trafficType = trafficType;
    }

    public String getEndlat() {
        return endlat;
    }

    public String getEndlng() {
        return endlng;
    }

    public String getEndname() {
        return endname;
    }

    public String getStartlat() {
        return startlat;
    }

    public String getStartlng() {
        return startlng;
    }

    public String getStartname() {
        return startname;
    }

    public String getmIs_foreign() {
        return mIs_foreign;
    }

    public void setEndlat(String endlat) {
        this.endlat = endlat;
    }

    public void setEndlng(String endlng) {
        this.endlng = endlng;
    }

    public void setEndname(String endname) {
        this.endname = endname;
    }

    public void setStartlat(String startlat) {
        this.startlat = startlat;
    }

    public void setStartlng(String startlng) {
        this.startlng = startlng;
    }

    public void setStartname(String startname) {
        this.startname = startname;
    }

    public void setmIs_foreign(String mIs_foreign) {
        this.mIs_foreign = mIs_foreign;
    }

    /**
     * Leaves out city_text and trafficType, so two maps that differ only in those print the same.
     */
    @Override
    public String toString() {
        return "MapBean{" +
                "startlat='" + startlat + '\'' +
                ", startlng='" + startlng + '\'' +
                ", startname='" + startname + '\'' +
                ", endlat='" + endlat + '\'' +
                ", endlng='" + endlng + '\'' +
                ", endname='" + endname + '\'' +
                ", mIs_foreign='" + mIs_foreign + '\'' +
                ", location_country='" + location_country + '\'' +
                '}';
    }

    /**
     * Sits below the methods but still runs before the constructor body, so the constructor's
     * trafficType argument replaces this 0.
     */
    public int trafficType = 0;
}
