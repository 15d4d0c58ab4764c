// Stand-in for the Baidu search SDK's VehicleInfo: the bus or subway line of a transit step.
package com.baidu.mapapi.search.core;

public class VehicleInfo {
    private String title;
    private int zonePrice;

    /**
     * Nothing sets these, so title is always null and zonePrice is 0, unlike real search results.
     */
    public String getTitle() {
        return title;
    }

    public int getZonePrice() {
        return zonePrice;
    }
}
