// Stand-in for the AMap search SDK's BusStationItem: one stop of a bus line.
package com.amap.api.services.busline;

public class BusStationItem {
    private String busStationName;

    public String getBusStationName() {
        return busStationName;
    }
}
