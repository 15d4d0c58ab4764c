// Stand-in for the Baidu search SDK's DrivingRouteResult: the routes a driving query found.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class DrivingRouteResult extends SearchResult {
    private List<DrivingRouteLine> routeLines;

    /**
     * The error is dropped here. In the SDK, result.error holds it.
     */
    public DrivingRouteResult(ERRORNO error, List<DrivingRouteLine> routeLines) {
        this.routeLines = routeLines;
    }

    /** Null when the search failed. */
    public List<DrivingRouteLine> getRouteLines() {
        return routeLines;
    }
}
