/*
 * Turns a Baidu transit route into map overlay options. setData stores the route, and
 * getOverlayOptions walks its steps in order, adding for each a line through the step's way points
 * and a node with the step's instructions, both through the addLine and addNode methods inherited
 * from OverlayManager. Walking steps get a green line with the last flag set and a walker icon,
 * while every other step type gets a blue line with the flag cleared and a bus icon.
 */
package com.talnono.znm.map.baidu.overlayutil;

import android.graphics.Color;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.talnono.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a Baidu transit route: walks as dotted green lines, rides as blue lines, with a node
 * marker per step.
 */
public class TransitRouteOverlay extends OverlayManager {
    private TransitRouteLine routeLine;

    public TransitRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(TransitRouteLine line) {
        this.routeLine = line;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> options = new ArrayList<>();
        // With no route set, or a route without steps, an empty list is returned rather than null.
        if (routeLine == null || routeLine.getAllStep() == null) {
            return options;
        }
        List<TransitRouteLine.TransitStep> steps = routeLine.getAllStep();
        // Steps are handled in route order, so the i-th line and node both belong to the i-th
        // step.
        for (int i = 0; i < steps.size(); i++) {
            TransitRouteLine.TransitStep step = steps.get(i);
            // Only the walking type counts as a walk; any other step type is drawn as a ride.
            boolean walking = step.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING;
            addLine(options, step.getWayPoints(), Color.parseColor(walking ? "#6db74d" : "#0066ff"), 10, walking);
            addNode(options, step.getWayPoints(), i, step.getInstructions(), walking ? R.drawable.amap_man : R.drawable.amap_bus);
        }
        return options;
    }
}
