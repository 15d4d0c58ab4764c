// Stand-in for the AMap search SDK's BusStep: one leg of a transit route (a walk, a bus or
// subway ride, or a railway ride, with the station entrance and exit).
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

/**
 * The real BusStep also has getBusLines; this stub reaches only the first line.
 */
public class BusStep {
    private RouteBusWalkItem walk;
    private List<RouteBusLineItem> busLines = new ArrayList<>();
    private Doorway entrance;
    private Doorway exit;
    private RouteRailwayItem railway;

    public RouteBusWalkItem getWalk() {
        return walk;
    }

    public void setWalk(RouteBusWalkItem walk) {
        this.walk = walk;
    }

    /** The first of the step's bus lines, or null. */
    public RouteBusLineItem getBusLine() {
        return busLines == null || busLines.isEmpty() ? null : busLines.get(0);
    }

    public void setBusLine(RouteBusLineItem busLine) {
        if (busLines == null) {
            busLines = new ArrayList<>();
        }
        if (busLine == null) {
            return;
        }
        if (busLines.isEmpty()) {
            busLines.add(busLine);
        } else {
            busLines.set(0, busLine);
        }
    }

    public Doorway getEntrance() {
        return entrance;
    }

    public void setEntrance(Doorway entrance) {
        this.entrance = entrance;
    }

    public Doorway getExit() {
        return exit;
    }

    public void setExit(Doorway exit) {
        this.exit = exit;
    }

    public RouteRailwayItem getRailway() {
        return railway;
    }
}
