// Stand-in for the Baidu search SDK's MassTransitRouteResult: the outcome of an intercity transit query.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class MassTransitRouteResult extends SearchResult {
    /**
     * The error is dropped here. In the SDK, result.error holds it.
     */
    public MassTransitRouteResult(ERRORNO error) {
    }
}
