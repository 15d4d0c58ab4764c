/*
 * Maps a Google Directions API response: a status string, the geocoded waypoints and a list of
 * routes, each split into legs and each leg into steps. Legs and steps carry their own distance,
 * duration and start and end locations. overview_polyline and each step's polyline hold encoded
 * point strings that must be decoded before drawing.
 */
package com.talnono.znm.bean;

import java.util.List;

/**
 * @Description 谷歌路线实体类
 */
public class GoogleRouteBean extends BaseProtocolBean {

    public String status;
    public List<GeocodedWaypointsBean> geocoded_waypoints;
    public List<RoutesBean> routes;

    public static class GeocodedWaypointsBean extends BaseDataBean {

        public String place_id;
        public String geocoder_status;
        public List<String> types;
    }

    public static class RoutesBean extends BaseDataBean {

        public String copyrights;
        public String summary;
        public BoundsBean bounds;
        public OverviewPolylineBean overview_polyline;
        public List<LegsBean> legs;
        /**
         * warnings and waypoint_order are wildcard lists, so their elements come back with no
         * declared type.
         */
        public List<?> warnings;
        public List<?> waypoint_order;
    }

    public static class BoundsBean extends BaseDataBean {

        public NortheastBean northeast;
        public SouthwestBean southwest;
    }

    public static class NortheastBean extends BaseDataBean {

        public double lat;
        public double lng;
    }

    public static class SouthwestBean extends BaseDataBean {

        public double lat;
        public double lng;
    }

    public static class OverviewPolylineBean extends BaseDataBean {

        public String points;
    }

    /**
     * A route with no intermediate waypoints has one leg, and each added waypoint adds one more.
     */
    public static class LegsBean extends BaseDataBean {

        public String end_address;
        public String start_address;
        public DurationBean duration;
        public LocationBean end_location;
        public DistanceBean distance;
        public LocationBean start_location;
        public List<StepsBean> steps;
        public List<?> via_waypoint;
        public List<?> traffic_speed_entry;
    }

    public static class StepsBean extends BaseDataBean {

        public String html_instructions;
        public String maneuver;
        public LocationBean end_location;
        public DurationBean duration;
        public PolylineBean polyline;
        public String travel_mode;
        public DistanceBean distance;
        public LocationBean start_location;
    }

    public static class PolylineBean extends BaseDataBean {

        public String points;
    }

    public static class LocationBean extends BaseDataBean {

        public double lat;
        public double lng;
    }

    public static class DistanceBean extends BaseDataBean {

        public String text;
        /**
         * Distance in meters, beside its display text; for example, a value of 1500 pairs with
         * text such as 1.5 km.
         */
        public int value;
    }

    public static class DurationBean extends BaseDataBean {

        public String text;
        /**
         * Duration in seconds, beside its display text; for example, 3600 is one hour.
         */
        public int value;
    }
}
