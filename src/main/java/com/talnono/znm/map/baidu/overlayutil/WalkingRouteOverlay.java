/*
 * Turns a Baidu walking route into map overlay options. setData keeps the route until
 * getOverlayOptions is called, which adds, for each step in order, a green line through its way
 * points and a node with its instructions and a walker icon, using the inherited addLine and
 * addNode.
 */
package com.talnono.znm.map.baidu.overlayutil;

import android.graphics.Color;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.talnono.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a Baidu walking route: a line and a node marker per step.
 */
public class WalkingRouteOverlay extends OverlayManager {
    private WalkingRouteLine routeLine;

    public WalkingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(WalkingRouteLine line) {
        this.routeLine = line;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> options = new ArrayList<>();
        // No route, or a route without steps, gives an empty list, never null.
        if (routeLine == null || routeLine.getAllStep() == null) {
            return options;
        }
        List<WalkingRouteLine.WalkingStep> steps = routeLine.getAllStep();
        for (int i = 0; i < steps.size(); i++) {
            WalkingRouteLine.WalkingStep step = steps.get(i);
            // The last argument is false here, whereas the transit overlay passes true for its
            // walking steps.
            addLine(options, step.getWayPoints(), Color.parseColor("#6db74d"), 10, false);
            addNode(options, step.getWayPoints(), i, step.getInstructions(), R.drawable.amap_man);
        }
        return options;
    }
}
