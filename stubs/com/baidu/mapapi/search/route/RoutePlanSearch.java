// Stand-in for the Baidu search SDK's RoutePlanSearch. No road or transit data is behind it: a
// query whose ends both have positions is answered from them, as one straight-line route whose
// length is the great-circle distance and whose time follows from a typical speed (walking
// 1.2 m/s, cycling 4 m/s, driving 40 km/h). Transit has no lines to offer, so it answers with a
// walk when the ends are within 5 km and RESULT_NOT_FOUND otherwise; ends given only by city and
// place name cannot be placed and get RESULT_NOT_FOUND. Results reach the listener on the main
// thread.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

public class RoutePlanSearch {
    private static final double WALK_SPEED = 1.2;
    private static final double BIKE_SPEED = 4.0;
    private static final double DRIVE_SPEED = 40 / 3.6;
    private static final double TRANSIT_WALK_LIMIT = 5000;
    private static final String[] DIRECTIONS = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;
    private boolean destroyed;

    RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Returns true once the answer is queued and false only after destroy, so a true result does
     * not mean a route was found.
     */
    public boolean walkingSearch(WalkingRoutePlanOption option) {
        check(option == null ? null : option.mFrom, option == null ? null : option.mTo);
        final PlanNode from = option.mFrom;
        final PlanNode to = option.mTo;
        return post(new Runnable() {
            @Override
            public void run() {
                if (!placed(from, to)) {
                    listener.onGetWalkingRouteResult(new WalkingRouteResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null));
                    return;
                }
                List<WalkingRouteLine> lines = new ArrayList<>();
                lines.add(fill(new WalkingRouteLine(), walkingStep(new WalkingRouteLine.WalkingStep(), from, to, "步行", WALK_SPEED), from, to));
                listener.onGetWalkingRouteResult(new WalkingRouteResult(SearchResult.ERRORNO.NO_ERROR, lines));
            }
        });
    }

    public boolean bikingSearch(BikingRoutePlanOption option) {
        check(option == null ? null : option.mFrom, option == null ? null : option.mTo);
        final PlanNode from = option.mFrom;
        final PlanNode to = option.mTo;
        return post(new Runnable() {
            @Override
            public void run() {
                if (!placed(from, to)) {
                    listener.onGetBikingRouteResult(new BikingRouteResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null));
                    return;
                }
                BikingRouteLine.BikingStep step = new BikingRouteLine.BikingStep();
                int distance = distance(from, to);
                step.setDistance(distance);
                step.setDuration(seconds(distance, BIKE_SPEED));
                step.setDirection(DistanceUtil.getBearing(from.getLocation(), to.getLocation()));
                // The instruction is one sentence built from the compass word and the metres,
                // unlike the SDK's turn-by-turn text.
                step.setInstructions("向" + direction(from, to) + "骑行" + distance + "米到达终点");
                step.setName("");
                step.setWayPoints(line(from, to));
                step.setEntrance(RouteNode.location(from.getLocation()));
                step.setExit(RouteNode.location(to.getLocation()));
                List<BikingRouteLine> lines = new ArrayList<>();
                lines.add(fill(new BikingRouteLine(), step, from, to));
                listener.onGetBikingRouteResult(new BikingRouteResult(SearchResult.ERRORNO.NO_ERROR, lines));
            }
        });
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        check(option == null ? null : option.mFrom, option == null ? null : option.mTo);
        final PlanNode from = option.mFrom;
        final PlanNode to = option.mTo;
        return post(new Runnable() {
            @Override
            public void run() {
                if (!placed(from, to)) {
                    listener.onGetDrivingRouteResult(new DrivingRouteResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null));
                    return;
                }
                DrivingRouteLine.DrivingStep step = new DrivingRouteLine.DrivingStep();
                int distance = distance(from, to);
                step.setDistance(distance);
                step.setDuration(seconds(distance, DRIVE_SPEED));
                step.setDirection(DistanceUtil.getBearing(from.getLocation(), to.getLocation()));
                step.setInstructions("向" + direction(from, to) + "行驶" + distance + "米到达终点");
                step.setName("");
                step.setWayPoints(line(from, to));
                step.setEntrance(RouteNode.location(from.getLocation()));
                step.setExit(RouteNode.location(to.getLocation()));
                List<DrivingRouteLine> lines = new ArrayList<>();
                lines.add(fill(new DrivingRouteLine(), step, from, to));
                listener.onGetDrivingRouteResult(new DrivingRouteResult(SearchResult.ERRORNO.NO_ERROR, lines));
            }
        });
    }

    public boolean transitSearch(TransitRoutePlanOption option) {
        check(option == null ? null : option.mFrom, option == null ? null : option.mTo);
        final PlanNode from = option.mFrom;
        final PlanNode to = option.mTo;
        return post(new Runnable() {
            @Override
            public void run() {
                if (!placed(from, to) || distance(from, to) > TRANSIT_WALK_LIMIT) {
                    listener.onGetTransitRouteResult(new TransitRouteResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null));
                    return;
                }
                TransitRouteLine.TransitStep step = new TransitRouteLine.TransitStep();
                int distance = distance(from, to);
                step.setStepType(TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING);
                step.setDistance(distance);
                step.setDuration(seconds(distance, WALK_SPEED));
                step.setInstructions("向" + direction(from, to) + "步行" + distance + "米到达终点");
                step.setName("");
                step.setWayPoints(line(from, to));
                step.setEntrance(RouteNode.location(from.getLocation()));
                step.setExit(RouteNode.location(to.getLocation()));
                List<TransitRouteLine> lines = new ArrayList<>();
                lines.add(fill(new TransitRouteLine(), step, from, to));
                listener.onGetTransitRouteResult(new TransitRouteResult(SearchResult.ERRORNO.NO_ERROR, lines));
            }
        });
    }

    public boolean masstransitSearch(MassTransitRoutePlanOption option) {
        check(option == null ? null : option.mFrom, option == null ? null : option.mTo);
        return post(new Runnable() {
            @Override
            public void run() {
                // Intercity transit never gets a route here: every query, with or without
                // positions, is answered RESULT_NOT_FOUND, where the SDK would search its transit
                // data.
                listener.onGetMassTransitRouteResult(new MassTransitRouteResult(SearchResult.ERRORNO.RESULT_NOT_FOUND));
            }
        });
    }

    private static void check(PlanNode from, PlanNode to) {
        if (from == null || to == null) {
            throw new IllegalArgumentException("route plan option , origin or destination can not be null");
        }
    }

    private boolean post(final Runnable answer) {
        if (destroyed) {
            return false;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    answer.run();
                }
            }
        });
        return true;
    }

    private static boolean placed(PlanNode from, PlanNode to) {
        return from.getLocation() != null && to.getLocation() != null;
    }

    private static int distance(PlanNode from, PlanNode to) {
        return (int) Math.round(DistanceUtil.getDistance(from.getLocation(), to.getLocation()));
    }

    private static int seconds(int metres, double speed) {
        // Rounds up, e.g. 1000 m on foot is 1000 / 1.2 = 833.3, giving 834 s, and by car 1000 /
        // 11.11 = 90 s.
        return (int) Math.ceil(metres / speed);
    }

    private static String direction(PlanNode from, PlanNode to) {
        int bearing = DistanceUtil.getBearing(from.getLocation(), to.getLocation());
        // Rounds the bearing to the nearest eighth of a turn, e.g. 100° gives round(2.22) = 2, the
        // third entry, and 350° gives 8 % 8 = 0, wrapping back to the first.
        return DIRECTIONS[(int) Math.round(bearing / 45.0) % 8];
    }

    private static List<LatLng> line(PlanNode from, PlanNode to) {
        List<LatLng> points = new ArrayList<>();
        points.add(from.getLocation());
        points.add(to.getLocation());
        return points;
    }

    private static WalkingRouteLine.WalkingStep walkingStep(WalkingRouteLine.WalkingStep step, PlanNode from, PlanNode to,
                                                            String verb, double speed) {
        int distance = distance(from, to);
        step.setDistance(distance);
        step.setDuration(seconds(distance, speed));
        step.setDirection(DistanceUtil.getBearing(from.getLocation(), to.getLocation()));
        step.setInstructions("向" + direction(from, to) + verb + distance + "米到达终点");
        step.setName("");
        step.setWayPoints(line(from, to));
        step.setEntrance(RouteNode.location(from.getLocation()));
        step.setExit(RouteNode.location(to.getLocation()));
        return step;
    }

    private static <S extends RouteStep, L extends RouteLine<S>> L fill(L line, S step, PlanNode from, PlanNode to) {
        List<S> steps = new ArrayList<>();
        steps.add(step);
        line.setSteps(steps);
        line.setDistance(step.getDistance());
        line.setDuration(step.getDuration());
        line.setStarting(RouteNode.titleAndLocation(from.getName(), from.getLocation()));
        line.setTerminal(RouteNode.titleAndLocation(to.getName(), to.getLocation()));
        return line;
    }
}
