// Stand-in for the AMap search SDK's RailwayStationItem: one station of a railway ride.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class RailwayStationItem {
    private String id;
    private String name;

    public String getID() {
        return id;
    }

    public String getName() {
        return name;
    }

}
