/*
 * Turns a Baidu driving route into overlay options: for each step, a blue line along its way
 * points and a car marker at its first point, titled with the step's instructions. The base class
 * puts these on the map, so setData must come before addToMap.
 */
package com.talnono.znm.map.baidu.overlayutil;

import android.graphics.Color;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.talnono.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a Baidu driving route: a line and a node marker per step; a focused route gets a wider
 * line.
 */
public class DrivingRouteOverlay extends OverlayManager {
    private DrivingRouteLine routeLine;
    private final boolean focus;

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        this(baiduMap, false);
    }

    public DrivingRouteOverlay(BaiduMap baiduMap, boolean focus) {
        super(baiduMap);
        this.focus = focus;
    }

    public void setData(DrivingRouteLine line) {
        this.routeLine = line;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> options = new ArrayList<>();
        // When no route or no steps are set, nothing is drawn.
        if (routeLine == null || routeLine.getAllStep() == null) {
            return options;
        }
        List<DrivingRouteLine.DrivingStep> steps = routeLine.getAllStep();
        for (int i = 0; i < steps.size(); i++) {
            DrivingRouteLine.DrivingStep step = steps.get(i);
            // A focused route is drawn 14 wide instead of 10, and a step with fewer than two
            // points gets a marker but no line.
            addLine(options, step.getWayPoints(), Color.parseColor("#518ff6"), focus ? 14 : 10, false);
            addNode(options, step.getWayPoints(), i, step.getInstructions(), R.drawable.amap_car);
        }
        return options;
    }
}
