// Stand-in for the AMap search SDK's Doorway: a station entrance or exit.
package com.amap.api.services.route;

/**
 * Empty here; the real Doorway carries a name and position.
 */
public class Doorway {
}
