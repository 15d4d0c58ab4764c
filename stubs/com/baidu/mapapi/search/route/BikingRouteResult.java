// Stand-in for the Baidu search SDK's BikingRouteResult: the routes a cycling query found.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class BikingRouteResult extends SearchResult {
    /**
     * Both arguments are dropped; the SDK's result keeps the error and the routes.
     */
    public BikingRouteResult(ERRORNO error, List<BikingRouteLine> routeLines) {
    }
}
