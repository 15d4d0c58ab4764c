// Stand-in for the AMap search SDK's BusRouteResult: the transit routes found for a query.
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class BusRouteResult extends RouteResult {
    private List<BusPath> paths = new ArrayList<>();
    private float taxiCost;

    public List<BusPath> getPaths() {
        return paths;
    }

    public void setPaths(List<BusPath> paths) {
        this.paths = paths;
    }

    public void setTaxiCost(float taxiCost) {
        this.taxiCost = taxiCost;
    }
}
