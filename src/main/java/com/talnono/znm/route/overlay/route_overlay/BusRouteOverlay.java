/*
 * Draws a transit route on top of PathOverlay. addSteps is called from addToMap. It walks the
 * path's steps and draws each walking sub-step as a dotted line in the walk color and each bus
 * line as a solid line in the bus color, with a man or bus marker at the first point of each. A
 * path with no steps falls back to one solid line.
 */
package com.talnono.znm.route.overlay.route_overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteBusWalkItem;
import com.amap.api.services.route.WalkStep;
import com.talnono.app.R;

import java.util.List;

/**
 * Draws a transit route: the walks in green and the rides in blue.
 */
public class BusRouteOverlay extends PathOverlay {
    private final BusPath busPath;

    public BusRouteOverlay(Context context, AMap map, BusPath busPath, LatLonPoint start, LatLonPoint end) {
        super(context, map, start, end);
        this.busPath = busPath;
    }

    public BusRouteOverlay(Context context, AMap map, BusPath busPath, LatLonPoint start, LatLonPoint end,
                           String startCityCn, String startCityEn, String targetCityCn, String targetCityEn) {
        super(context, map, start, end, startCityCn, startCityEn, targetCityCn, targetCityEn);
        this.busPath = busPath;
    }

    @Override
    protected void addSteps() {
        // A null path and a path without steps both take the fallback. With no polyline either,
        // addLine draws a straight line from the start to the end.
        List<BusStep> steps = busPath != null ? busPath.getSteps() : null;
        if (steps == null || steps.isEmpty()) {
            addLine(busPath != null ? busPath.getPolyline() : null, BUS_COLOR, false);
            return;
        }
        for (BusStep step : steps) {
            RouteBusWalkItem walk = step.getWalk();
            // A step may have a walk, a bus line or both; within a step the walk is drawn first.
            if (walk != null && walk.getSteps() != null) {
                for (WalkStep walkStep : walk.getSteps()) {
                    // Walks are dotted (true) so they stand apart from the solid rides.
                    addLine(walkStep.getPolyline(), WALK_COLOR, true);
                    addNodeMarker(walkStep.getPolyline(), walkStep.getInstruction(), R.drawable.amap_man);
                }
            }
            RouteBusLineItem busLine = step.getBusLine();
            if (busLine != null) {
                addLine(busLine.getPolyline(), BUS_COLOR, false);
                // The marker goes at the line's first point, titled with the bus line's name.
                addNodeMarker(busLine.getPolyline(), busLine.getBusLineName(), R.drawable.amap_bus);
            }
        }
    }
}
