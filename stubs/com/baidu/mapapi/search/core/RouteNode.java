// Stand-in for the Baidu search SDK's RouteNode: a named point on a route.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class RouteNode {
    private LatLng location;
    private String title;

    public static RouteNode location(LatLng location) {
        RouteNode node = new RouteNode();
        node.setLocation(location);
        return node;
    }

    public static RouteNode titleAndLocation(String title, LatLng location) {
        RouteNode node = location(location);
        node.setTitle(title);
        return node;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
