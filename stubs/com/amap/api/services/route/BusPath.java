// Stand-in for the AMap search SDK's BusPath: one transit route with its fare and walking length.
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class BusPath extends Path {
    private float cost;
    private boolean nightBus;
    private float walkDistance;
    private float busDistance;
    private List<BusStep> steps = new ArrayList<>();

    public float getCost() {
        return cost;
    }

    public void setCost(float cost) {
        this.cost = cost;
    }

    public boolean isNightBus() {
        return nightBus;
    }

    public void setNightBus(boolean nightBus) {
        this.nightBus = nightBus;
    }

    public float getWalkDistance() {
        return walkDistance;
    }

    public void setWalkDistance(float walkDistance) {
        this.walkDistance = walkDistance;
    }

    public float getBusDistance() {
        return busDistance;
    }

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
