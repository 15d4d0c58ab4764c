// Stand-in for the Baidu search SDK's WalkingRouteResult: the routes a walking query found.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class WalkingRouteResult extends SearchResult {
    private List<WalkingRouteLine> routeLines;

    /**
     * The error is dropped here. In the SDK, result.error holds it.
     */
    public WalkingRouteResult(ERRORNO error, List<WalkingRouteLine> routeLines) {
        this.routeLines = routeLines;
    }

    /** Null when the search failed. */
    public List<WalkingRouteLine> getRouteLines() {
        return routeLines;
    }
}
