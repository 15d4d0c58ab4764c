// Stand-in for the AMap search SDK's RouteSearch. No road or transit data is behind it: each query
// is answered from its own start and end, as one straight-line route whose length is the
// great-circle distance and whose time follows from a typical speed (walking 1.2 m/s, driving
// 40 km/h). Transit has no lines to offer, so it answers with a walk when the ends are within
// 5 km and with no route otherwise. Results reach the listener on the main thread with code 1000;
// a query without both ends gets code 1901 and no result.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class RouteSearch {
    public static final int WalkDefault = 0;

    static final double WALK_SPEED = 1.2;
    static final double DRIVE_SPEED = 40 / 3.6;
    static final double TRANSIT_WALK_LIMIT = 5000;
    private static final double EARTH_RADIUS = 6378137.0;
    private static final String[] ORIENTATIONS = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        /** Listeners written before cycling routes existed need not answer them. */
        default void onRideRouteSearched(RideRouteResult result, int errorCode) {
        }
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }
    }

    public static class BusRouteQuery {
        private final FromAndTo fromAndTo;

        /**
         * The mode, city and nightFlag are dropped, so every transit query is answered alike,
         * while the SDK sends them with the search.
         */
        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
            this.fromAndTo = fromAndTo;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }
    }

    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;

        /**
         * Waypoints, avoid areas and the avoided road are ignored, unlike the SDK, which routes
         * through or around them; only mode survives, as the path's strategy text.
         */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidpolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }

        public int getMode() {
            return mode;
        }
    }

    public static class WalkRouteQuery {
        private final FromAndTo fromAndTo;

        public WalkRouteQuery(FromAndTo fromAndTo) {
            this(fromAndTo, WalkDefault);
        }

        /**
         * The mode is ignored; only the two ends are kept.
         */
        public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    /**
     * The context goes unused; no key or network setup happens here.
     */
    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateWalkRouteAsyn(final WalkRouteQuery query) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!valid(query == null ? null : query.getFromAndTo())) {
                    listener.onWalkRouteSearched(null, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
                    return;
                }
                listener.onWalkRouteSearched(walkResult(query.getFromAndTo()), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!valid(query == null ? null : query.getFromAndTo())) {
                    listener.onDriveRouteSearched(null, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
                    return;
                }
                listener.onDriveRouteSearched(driveResult(query), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    public void calculateBusRouteAsyn(final BusRouteQuery query) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!valid(query == null ? null : query.getFromAndTo())) {
                    listener.onBusRouteSearched(null, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
                    return;
                }
                listener.onBusRouteSearched(busResult(query.getFromAndTo()), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    private static boolean valid(FromAndTo fromAndTo) {
        return fromAndTo != null && fromAndTo.getFrom() != null && fromAndTo.getTo() != null;
    }

    private static WalkRouteResult walkResult(FromAndTo fromAndTo) {
        WalkRouteResult result = new WalkRouteResult();
        result.setStartPos(fromAndTo.getFrom());
        result.setTargetPos(fromAndTo.getTo());
        List<WalkPath> paths = new ArrayList<>();
        paths.add(walkPath(new WalkPath(), fromAndTo.getFrom(), fromAndTo.getTo()));
        result.setPaths(paths);
        return result;
    }

    private static <T extends WalkPath> T walkPath(T path, LatLonPoint from, LatLonPoint to) {
        float distance = (float) distance(from, to);
        WalkStep step = new WalkStep();
        step.setOrientation(orientation(from, to));
        step.setInstruction("向" + step.getOrientation() + "步行" + Math.round(distance) + "米到达终点");
        step.setRoad("");
        step.setAction("直行");
        step.setAssistantAction("到达目的地");
        step.setDistance(distance);
        step.setDuration((float) Math.ceil(distance / WALK_SPEED));
        step.setPolyline(line(from, to));
        List<WalkStep> steps = new ArrayList<>();
        steps.add(step);
        path.setSteps(steps);
        path.setDistance(distance);
        path.setDuration((long) Math.ceil(distance / WALK_SPEED));
        path.setPolyline(line(from, to));
        return path;
    }

    private static DriveRouteResult driveResult(DriveRouteQuery query) {
        LatLonPoint from = query.getFromAndTo().getFrom();
        LatLonPoint to = query.getFromAndTo().getTo();
        float distance = (float) distance(from, to);
        DriveStep step = new DriveStep();
        step.setOrientation(orientation(from, to));
        step.setInstruction("向" + step.getOrientation() + "行驶" + Math.round(distance) + "米到达终点");
        step.setRoad("");
        step.setAction("直行");
        step.setAssistantAction("到达目的地");
        step.setDistance(distance);
        step.setDuration((float) Math.ceil(distance / DRIVE_SPEED));
        step.setPolyline(line(from, to));
        step.setTollRoad("");
        List<DriveStep> steps = new ArrayList<>();
        steps.add(step);
        DrivePath path = new DrivePath();
        path.setSteps(steps);
        path.setDistance(distance);
        path.setDuration((long) Math.ceil(distance / DRIVE_SPEED));
        path.setStrategy(String.valueOf(query.getMode()));
        path.setPolyline(line(from, to));
        List<DrivePath> paths = new ArrayList<>();
        paths.add(path);
        DriveRouteResult result = new DriveRouteResult();
        result.setStartPos(from);
        result.setTargetPos(to);
        result.setPaths(paths);
        result.setTaxiCost(taxiCost(distance));
        return result;
    }

    private static BusRouteResult busResult(FromAndTo fromAndTo) {
        LatLonPoint from = fromAndTo.getFrom();
        LatLonPoint to = fromAndTo.getTo();
        double distance = distance(from, to);
        BusRouteResult result = new BusRouteResult();
        result.setStartPos(from);
        result.setTargetPos(to);
        result.setTaxiCost(taxiCost(distance));
        List<BusPath> paths = new ArrayList<>();
        // Beyond 5 km the list stays empty rather than offering bus or subway lines as the SDK
        // does; within it the one path is a fareless walk, e.g. 3000 m gives 3000 / 1.2 = 2500
        // seconds.
        if (distance <= TRANSIT_WALK_LIMIT) {
            RouteBusWalkItem walk = walkPath(new RouteBusWalkItem(), from, to);
            walk.setOrigin(from);
            walk.setDestination(to);
            BusStep step = new BusStep();
            step.setWalk(walk);
            List<BusStep> steps = new ArrayList<>();
            steps.add(step);
            BusPath path = new BusPath();
            path.setSteps(steps);
            path.setDistance(walk.getDistance());
            path.setDuration(walk.getDuration());
            path.setWalkDistance(walk.getDistance());
            path.setBusDistance(0);
            path.setCost(0);
            path.setPolyline(line(from, to));
            paths.add(path);
        }
        result.setPaths(paths);
        return result;
    }

    /** A metered fare: 13 yuan for the first 3 km, then 2.3 yuan a km. */
    private static float taxiCost(double metres) {
        // Worked case: 8000 m is 8 km, so 13 + 5 × 2.3 = 24.5 yuan, and anything up to 3 km costs
        // 13; the SDK's fare comes with the search answer instead.
        double km = metres / 1000.0;
        double fare = 13 + Math.max(0, km - 3) * 2.3;
        return Math.round(fare * 10) / 10f;
    }

    private static List<LatLonPoint> line(LatLonPoint from, LatLonPoint to) {
        List<LatLonPoint> points = new ArrayList<>();
        points.add(from.copy());
        points.add(to.copy());
        return points;
    }

    static double distance(LatLonPoint from, LatLonPoint to) {
        double radLat1 = Math.toRadians(from.getLatitude());
        double radLat2 = Math.toRadians(to.getLatitude());
        double dLat = radLat2 - radLat1;
        double dLng = Math.toRadians(to.getLongitude() - from.getLongitude());
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(a)));
    }

    static String orientation(LatLonPoint from, LatLonPoint to) {
        double lat1 = Math.toRadians(from.getLatitude());
        double lat2 = Math.toRadians(to.getLatitude());
        double dLng = Math.toRadians(to.getLongitude() - from.getLongitude());
        double y = Math.sin(dLng) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng);
        double bearing = (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
        // A bearing of 100° gives 100 / 45 ≈ 2.2, rounded to 2, so 东; 350° rounds to 8, which % 8
        // folds back to 北.
        return ORIENTATIONS[(int) Math.round(bearing / 45) % 8];
    }
}
