// Stand-in for the Baidu search SDK's BikingRouteLine: one cycling route and its steps.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;

public class BikingRouteLine extends RouteLine<BikingRouteLine.BikingStep> {
    /**
     * Only setters here, so direction, entrance, exit and instructions cannot be read back from a
     * step in this stub, unlike the SDK's BikingStep, which has getters for them.
     */
    public static class BikingStep extends RouteStep {
        private int direction;
        private RouteNode entrance;
        private RouteNode exit;
        private String instructions;

        public void setDirection(int direction) {
            this.direction = direction;
        }

        public void setEntrance(RouteNode entrance) {
            this.entrance = entrance;
        }

        public void setExit(RouteNode exit) {
            this.exit = exit;
        }

        public void setInstructions(String instructions) {
            this.instructions = instructions;
        }
    }
}
