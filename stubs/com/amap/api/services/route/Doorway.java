// Stand-in for the AMap search SDK's Doorway: a station entrance or exit.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class Doorway {
}
