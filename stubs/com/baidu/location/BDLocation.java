// Stand-in for the Baidu location SDK's BDLocation: one fix (or a failed one, told by its type).
package com.baidu.location;

public class BDLocation {
    public static final int TypeNone = 0;
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkLocation = 161;

    private int locType = TypeNone;
    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private double nrlLat = Double.MIN_VALUE;
    private double nrlLon = Double.MIN_VALUE;
    private float radius;
    private float direction = -1;
    private float speed;
    private String time;
    private String coorType = "gcj02";
    private String locTypeDescription;

    /**
     * Type, speed, time, coordinate type and description can be set but not read here, unlike the
     * Baidu SDK's BDLocation, which offers getters for them.
     */
    public void setLocType(int locType) {
        this.locType = locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /** The position snapped to the nearest road; the plain fix when none is known. */
    public double getNrlLat() {
        return nrlLat;
    }

    public void setNrlLat(double nrlLat) {
        this.nrlLat = nrlLat;
    }

    public double getNrlLon() {
        return nrlLon;
    }

    public void setNrlLon(double nrlLon) {
        this.nrlLon = nrlLon;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public float getDirection() {
        return direction;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setLocTypeDescription(String description) {
        this.locTypeDescription = description;
    }
}
