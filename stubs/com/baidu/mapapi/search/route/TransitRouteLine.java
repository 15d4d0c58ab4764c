// Stand-in for the Baidu search SDK's TransitRouteLine: one transit route; each step is a walk,
// a bus ride or a subway ride.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.core.VehicleInfo;

public final class TransitRouteLine extends RouteLine<TransitRouteLine.TransitStep> {
    public static class TransitStep extends RouteStep {
        public enum TransitRouteStepType {
            BUSLINE, SUBWAY, WAKLING
        }

        /**
         * Nothing here sets vehicle info, so getVehicleInfo always gives null; entrance and exit
         * can be set but not read, unlike the SDK's getEntrance and getExit.
         */
        private VehicleInfo vehicleInfo;
        private RouteNode entrance;
        private RouteNode exit;
        private TransitRouteStepType stepType;
        private String instructions;

        public VehicleInfo getVehicleInfo() {
            return vehicleInfo;
        }

        public void setEntrance(RouteNode entrance) {
            this.entrance = entrance;
        }

        public void setExit(RouteNode exit) {
            this.exit = exit;
        }

        public TransitRouteStepType getStepType() {
            return stepType;
        }

        public void setStepType(TransitRouteStepType stepType) {
            this.stepType = stepType;
        }

        public String getInstructions() {
            return instructions;
        }

        public void setInstructions(String instructions) {
            this.instructions = instructions;
        }
    }
}
