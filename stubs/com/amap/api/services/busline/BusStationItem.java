// Stand-in for the AMap search SDK's BusStationItem: one stop of a bus line.
package com.amap.api.services.busline;

import com.amap.api.services.core.LatLonPoint;

public class BusStationItem {
    private String busStationName;

    public String getBusStationName() {
        return busStationName;
    }

}
