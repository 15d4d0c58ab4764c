// Stand-in for the Baidu search SDK's WalkingRouteLine: one walking route and its steps.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;

public class WalkingRouteLine extends RouteLine<WalkingRouteLine.WalkingStep> {
    public static class WalkingStep extends RouteStep {
        private int direction;
        private RouteNode entrance;
        private RouteNode exit;
        private String instructions;

        public int getDirection() {
            return direction;
        }

        public void setDirection(int direction) {
            this.direction = direction;
        }

        /**
         * Entrance and exit can be set but not read in this stub, unlike the SDK's WalkingStep,
         * which has getEntrance and getExit.
         */
        public void setEntrance(RouteNode entrance) {
            this.entrance = entrance;
        }

        public void setExit(RouteNode exit) {
            this.exit = exit;
        }

        public String getInstructions() {
            return instructions;
        }

        public void setInstructions(String instructions) {
            this.instructions = instructions;
        }
    }
}
