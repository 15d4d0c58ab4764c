package com.talnono.znm.route.overlay.map_utils;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talnono.znm.route.overlay.route_bean.LatLng;
import com.talnono.znm.route.overlay.route_bean.RouteDistanceBean;

/**
 * Works out how to get from start to target and how far and long it is, and tells the listener on
 * the main thread as soon as it is made. The route is judged from the straight-line distance:
 * up to 1.5 km it is a walk (1.2 m/s), beyond that a drive (40 km/h). The answer has the shape of
 * a directions result: a traffic mode and one route of one leg with its distance and duration.
 */
public class RequestRouteDistance {
    private static final double WALK_LIMIT = 1500;
    private static final double WALK_SPEED = 1.2;
    /**
     * 40 km/h in m/s: 40 / 3.6 ≈ 11.11.
     */
    private static final double DRIVE_SPEED = 40 / 3.6;
    /**
     * Equatorial radius in meters, used by the haversine distance below.
     */
    private static final double EARTH_RADIUS = 6378137.0;

    public interface RouteDistanceListener {
        void onError(String error);

        void onFinish(RouteDistanceBean.RouteDataBean data);
    }

    public RequestRouteDistance(final LatLng start, final LatLng target, final RouteDistanceListener listener) {
        // Always queued, even on the main thread, so the listener is never called before the
        // constructor returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // With no listener, nothing is computed.
                if (listener == null) {
                    return;
                }
                if (start == null || target == null) {
                    listener.onError("起点或终点为空");
                    return;
                }
                listener.onFinish(route(start, target));
            }
        });
    }

    private static RouteDistanceBean.RouteDataBean route(LatLng start, LatLng target) {
        double meters = distance(start.latitude, start.longitude, target.latitude, target.longitude);
        // Exactly 1500 m still counts as walking.
        boolean walking = meters <= WALK_LIMIT;
        // Rounded up to whole seconds: 1000 m walking is 1000 / 1.2 = 833.3, giving 834 s; 1550 m
        // driving is 139.5, giving 140 s.
        int seconds = (int) Math.ceil(meters / (walking ? WALK_SPEED : DRIVE_SPEED));

        JsonObject distance = new JsonObject();
        distance.addProperty("text", AMapUtil.getFriendlyLength((int) Math.round(meters)));
        distance.addProperty("value", (int) Math.round(meters));
        JsonObject duration = new JsonObject();
        duration.addProperty("text", AMapUtil.getFriendlyTime(seconds));
        duration.addProperty("value", seconds);
        JsonObject leg = new JsonObject();
        leg.add("distance", distance);
        leg.add("duration", duration);
        JsonArray legs = new JsonArray();
        legs.add(leg);
        JsonObject route = new JsonObject();
        route.add("legs", legs);
        JsonArray routes = new JsonArray();
        routes.add(route);
        JsonObject data = new JsonObject();
        data.addProperty("traffic_mode", walking ? "walking" : "driving");
        data.add("routes", routes);
        // Built as JSON and read back through Gson, so the result has the same shape as a parsed
        // server answer.
        return new Gson().fromJson(data, RouteDistanceBean.RouteDataBean.class);
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double dLat = radLat2 - radLat1;
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // Math.min keeps asin's argument at most 1 when rounding pushes sqrt(a) just above it for
        // nearly opposite points.
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(a)));
    }
}
