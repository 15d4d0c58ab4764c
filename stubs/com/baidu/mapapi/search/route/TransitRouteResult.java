// Stand-in for the Baidu search SDK's TransitRouteResult: the routes a transit query found.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class TransitRouteResult extends SearchResult {
    private List<TransitRouteLine> routeLines;

    /**
     * The error is dropped here. In the SDK, result.error holds it.
     */
    public TransitRouteResult(ERRORNO error, List<TransitRouteLine> routeLines) {
        this.routeLines = routeLines;
    }

    /** Null when the search failed. */
    public List<TransitRouteLine> getRouteLines() {
        return routeLines;
    }
}
