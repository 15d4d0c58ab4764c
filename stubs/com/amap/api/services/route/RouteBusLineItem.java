// Stand-in for the AMap search SDK's RouteBusLineItem: the bus or subway ride of a transit step.
package com.amap.api.services.route;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Having no setters, every getter here gives null, zero or an empty list, while the SDK fills
 * these from the search answer.
 */
public class RouteBusLineItem {
    private String busLineName;
    private String busLineId;
    private String busLineType;
    private float distance;
    private float duration;
    private BusStationItem departureBusStation;
    private BusStationItem arrivalBusStation;
    private List<BusStationItem> passStations = new ArrayList<>();
    private List<LatLonPoint> polyline = new ArrayList<>();

    public String getBusLineName() {
        return busLineName;
    }

    public String getBusLineId() {
        return busLineId;
    }

    public String getBusLineType() {
        return busLineType;
    }

    public float getDistance() {
        return distance;
    }

    public float getDuration() {
        return duration;
    }

    public BusStationItem getDepartureBusStation() {
        return departureBusStation;
    }

    public BusStationItem getArrivalBusStation() {
        return arrivalBusStation;
    }

    public List<BusStationItem> getPassStations() {
        return passStations;
    }

    public int getPassStationNum() {
        return passStations == null ? 0 : passStations.size();
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }
}
