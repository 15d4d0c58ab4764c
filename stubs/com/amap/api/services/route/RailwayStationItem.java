// Stand-in for the AMap search SDK's RailwayStationItem: one station of a railway ride.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class RailwayStationItem {
    private String id;
    private String name;
    private LatLonPoint location;
    private String time;

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public LatLonPoint getLocation() {
        return location;
    }

    public void setLocation(LatLonPoint location) {
        this.location = location;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
