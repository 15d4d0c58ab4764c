// Stand-in for the AMap search SDK's RouteBusWalkItem: the walking part of a transit step.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class RouteBusWalkItem extends WalkPath {
    private LatLonPoint origin;
    private LatLonPoint destination;

    public void setOrigin(LatLonPoint origin) {
        this.origin = origin;
    }

    public void setDestination(LatLonPoint destination) {
        this.destination = destination;
    }
}
