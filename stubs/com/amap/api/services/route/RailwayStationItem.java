// Stand-in for the AMap search SDK's RailwayStationItem: one station of a railway ride.
package com.amap.api.services.route;

/**
 * Without setters here, id and name stay null, unlike SDK results.
 */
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
