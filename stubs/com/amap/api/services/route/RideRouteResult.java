// Stand-in for the AMap search SDK's RideRouteResult: the cycling routes found for a query.
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class RideRouteResult extends RouteResult {
}
