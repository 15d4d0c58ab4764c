/*
 * Draws a walking route on top of PathOverlay. addSteps draws each step's polyline as a solid line
 * in the walk color, with a man marker at its first point. A path without steps gets one line
 * instead.
 */
package com.talnono.znm.route.overlay.route_overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;
import com.talnono.app.R;

import java.util.List;

/**
 * Draws a walking route: a green line per step.
 */
public class WalkRouteOverlay extends PathOverlay {
    private final WalkPath walkPath;

    public WalkRouteOverlay(Context context, AMap map, WalkPath walkPath, LatLonPoint start, LatLonPoint end) {
        super(context, map, start, end);
        this.walkPath = walkPath;
    }

    public WalkRouteOverlay(Context context, AMap map, WalkPath walkPath, LatLonPoint start, LatLonPoint end,
                            String startCityCn, String startCityEn, String targetCityCn, String targetCityEn) {
        super(context, map, start, end, startCityCn, startCityEn, targetCityCn, targetCityEn);
        this.walkPath = walkPath;
    }

    @Override
    protected void addSteps() {
        List<WalkStep> steps = walkPath != null ? walkPath.getSteps() : null;
        if (steps == null || steps.isEmpty()) {
            // Without steps, the whole path's polyline is drawn once. If the path or its polyline
            // is null, addLine joins the start and the end directly.
            addLine(walkPath != null ? walkPath.getPolyline() : null, WALK_COLOR, false);
            return;
        }
        for (WalkStep step : steps) {
            // These lines are solid, unlike the dotted walking legs of the transit overlay.
            addLine(step.getPolyline(), WALK_COLOR, false);
            addNodeMarker(step.getPolyline(), step.getInstruction(), R.drawable.amap_man);
        }
    }
}
