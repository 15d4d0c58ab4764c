// Stand-in for the AMap search SDK's RideRouteResult: the cycling routes found for a query.
package com.amap.api.services.route;

/**
 * Carries no paths here, unlike the real result.
 */
public class RideRouteResult extends RouteResult {
}
