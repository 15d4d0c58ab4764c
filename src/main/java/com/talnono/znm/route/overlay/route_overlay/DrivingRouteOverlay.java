/*
 * Draws a driving route on top of PathOverlay. addSteps draws one solid line in the drive color
 * for each step, with a car marker at the step's first point. When there are no steps, it draws
 * one line for the whole path. It then adds a car marker titled 途经点 for each through point.
 */
package com.talnono.znm.route.overlay.route_overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.talnono.app.R;

import java.util.Collections;
import java.util.List;

/**
 * Draws a driving route: a blue line per step.
 */
public class DrivingRouteOverlay extends PathOverlay {
    private final DrivePath drivePath;
    private final List<LatLonPoint> throughPoints;

    /**
     * throughPoints are the stops the route passes (may be null); they are marked on the map.
     */
    public DrivingRouteOverlay(Context context, AMap map, DrivePath drivePath, LatLonPoint start, LatLonPoint end,
                               List<LatLonPoint> throughPoints) {
        super(context, map, start, end);
        this.drivePath = drivePath;
        this.throughPoints = throughPoints;
    }

    public DrivingRouteOverlay(Context context, AMap map, DrivePath drivePath, LatLonPoint start, LatLonPoint end,
                               String startCityCn, String startCityEn, String targetCityCn, String targetCityEn) {
        super(context, map, start, end, startCityCn, startCityEn, targetCityCn, targetCityEn);
        this.drivePath = drivePath;
        // With this constructor no through points are marked.
        this.throughPoints = null;
    }

    @Override
    protected void addSteps() {
        List<DriveStep> steps = drivePath != null ? drivePath.getSteps() : null;
        // Unlike the walk and transit overlays this branch does not return, so through points are
        // marked whether or not there were steps.
        if (steps == null || steps.isEmpty()) {
            addLine(drivePath != null ? drivePath.getPolyline() : null, DRIVE_COLOR, false);
        } else {
            for (DriveStep step : steps) {
                addLine(step.getPolyline(), DRIVE_COLOR, false);
                addNodeMarker(step.getPolyline(), step.getInstruction(), R.drawable.amap_car);
            }
        }
        if (throughPoints != null) {
            for (LatLonPoint point : throughPoints) {
                // Each point is wrapped in a one-element list because addNodeMarker places its
                // marker at the list's first point. With node icons off, these markers are skipped
                // as well.
                addNodeMarker(Collections.singletonList(point), "途经点", R.drawable.amap_car);
            }
        }
    }
}
