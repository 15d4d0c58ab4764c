// Stand-in for the Baidu search SDK's IndoorRouteResult: the outcome of an indoor query.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class IndoorRouteResult extends SearchResult {
}
