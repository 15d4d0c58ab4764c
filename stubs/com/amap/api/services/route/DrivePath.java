// Stand-in for the AMap search SDK's DrivePath: one driving route made of steps, with its tolls
// and traffic lights.
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class DrivePath extends Path {
    private String strategy;
    private float tolls;
    private int totalTrafficlights;
    private List<DriveStep> steps = new ArrayList<>();

    public void setStrategy(String strategy) {
        this.strategy = strategy;
    }

    /**
     * Zero here; the real SDK reports tolls.
     */
    public float getTolls() {
        return tolls;
    }

    public int getTotalTrafficlights() {
        return totalTrafficlights;
    }

    public List<DriveStep> getSteps() {
        return steps;
    }

    public void setSteps(List<DriveStep> steps) {
        this.steps = steps;
    }
}
