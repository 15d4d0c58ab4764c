// Stand-in for the Baidu search SDK's PlanNode: a route end given by position or by city and name.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

public class PlanNode {
    private LatLng location;
    private String city;
    private String name;

    private PlanNode() {
    }

    public static PlanNode withLocation(LatLng location) {
        PlanNode node = new PlanNode();
        node.location = location;
        return node;
    }

    public static PlanNode withCityNameAndPlaceName(String city, String placeName) {
        PlanNode node = new PlanNode();
        node.city = city;
        node.name = placeName;
        return node;
    }

    public LatLng getLocation() {
        return location;
    }

    public String getCity() {
        return city;
    }

    public String getName() {
        return name;
    }
}
