// Stand-in for the AMap search SDK's RouteRailwayItem: the railway ride of a transit step.
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

/**
 * Lacking setters, every getter gives null, zero or an empty list, unlike the SDK's filled items.
 */
public class RouteRailwayItem {
    private String name;
    private String trip;
    private String time;
    private float distance;
    private RailwayStationItem departurestop;
    private RailwayStationItem arrivalstop;
    private List<RailwayStationItem> viastops = new ArrayList<>();

    public String getName() {
        return name;
    }

    public String getTrip() {
        return trip;
    }

    public String getTime() {
        return time;
    }

    public float getDistance() {
        return distance;
    }

    public RailwayStationItem getDeparturestop() {
        return departurestop;
    }

    public RailwayStationItem getArrivalstop() {
        return arrivalstop;
    }

    public List<RailwayStationItem> getViastops() {
        return viastops;
    }
}
