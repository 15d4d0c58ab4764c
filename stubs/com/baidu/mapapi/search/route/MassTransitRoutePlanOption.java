// Stand-in for the Baidu search SDK's MassTransitRoutePlanOption: the ends of a route query.
package com.baidu.mapapi.search.route;

public class MassTransitRoutePlanOption {
    public PlanNode mFrom;
    public PlanNode mTo;

    public MassTransitRoutePlanOption from(PlanNode from) {
        this.mFrom = from;
        return this;
    }

    public MassTransitRoutePlanOption to(PlanNode to) {
        this.mTo = to;
        return this;
    }
}
