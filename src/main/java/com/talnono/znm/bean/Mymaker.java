/*
 * Holds a map point as longitude, latitude, city name, English city name and point id, with a
 * getter and setter for each; it is Serializable with a fixed serialVersionUID of 1L.
 */
package com.talnono.znm.bean;

import java.io.Serializable;

public class Mymaker implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The capitalised name differs from the parameter longitude, so the constructor and
     * setLongitude assign it without this.
     */
    private double Longitude;//经度

    private double latitude;//纬度

    private String cityname;

    private String en_cityname;

    private String point_id;

    /**
     * Takes longitude before latitude; swapping them still compiles, since both are double.
     */
    public Mymaker(double longitude, double latitude, String cityname, String en_cityname, String point_id) {
        Longitude = longitude;
        this.latitude = latitude;
        this.cityname = cityname;
        this.en_cityname = en_cityname;
        this.point_id = point_id;
    }

    public String getCityname() {
        return cityname;
    }

    public String getEn_cityname() {
        return en_cityname;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return Longitude;
    }

    public String getPoint_id() {
        return point_id;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public void setEn_cityname(String en_cityname) {
        this.en_cityname = en_cityname;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        Longitude = longitude;
    }

    public void setPoint_id(String point_id) {
        this.point_id = point_id;
    }
}
