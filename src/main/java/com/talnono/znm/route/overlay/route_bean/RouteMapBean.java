/*
 * Holds the map data for a route as three lists: overview entries, day entries and place cities,
 * each typed by a nested class of RouteDetailBean. Its toString prints only the first two lists.
 */
package com.talnono.znm.route.overlay.route_bean;

import com.talnono.znm.bean.BaseDataBean;
import com.talnono.znm.bean.RouteDetailBean;

import java.util.ArrayList;

public class RouteMapBean extends BaseDataBean {
    public ArrayList<RouteDetailBean.RouteOverViewBean> route_overview;

    public ArrayList<RouteDetailBean.RouteDaysInfoBean> days;

    public ArrayList<RouteDetailBean.RoutePlaceCity> place_list;

    @Override
    public String toString() {
        return "RouteMapBean{" +
                "route_overview=" + route_overview +
                ", days=" + days +
                '}';
    }
}
