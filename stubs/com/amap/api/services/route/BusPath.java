// Stand-in for the AMap search SDK's BusPath: one transit route with its fare and walking length.
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class BusPath extends Path {
    private float cost;
    private float walkDistance;
    private float busDistance;
    private List<BusStep> steps = new ArrayList<>();

    public float getCost() {
        return cost;
    }

    public void setCost(float cost) {
        this.cost = cost;
    }

    public float getWalkDistance() {
        return walkDistance;
    }

    public void setWalkDistance(float walkDistance) {
        this.walkDistance = walkDistance;
    }

    /**
     * No getBusDistance here, unlike the SDK's BusPath, so this value cannot be read back.
     */
    public void setBusDistance(float busDistance) {
        this.busDistance = busDistance;
    }

    public List<BusStep> getSteps() {
        return steps;
    }

    public void setSteps(List<BusStep> steps) {
        this.steps = steps;
    }
}
