// Stand-in for the Baidu search SDK's BikingRoutePlanOption: the ends of a route query.
package com.baidu.mapapi.search.route;

public class BikingRoutePlanOption {
    public PlanNode mFrom;
    public PlanNode mTo;

    public BikingRoutePlanOption from(PlanNode from) {
        this.mFrom = from;
        return this;
    }

    public BikingRoutePlanOption to(PlanNode to) {
        this.mTo = to;
        return this;
    }
}
