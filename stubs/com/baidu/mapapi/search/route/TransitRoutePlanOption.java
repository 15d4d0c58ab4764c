// Stand-in for the Baidu search SDK's TransitRoutePlanOption: the ends of a route query.
package com.baidu.mapapi.search.route;

public class TransitRoutePlanOption {
    public PlanNode mFrom;
    public PlanNode mTo;

    public TransitRoutePlanOption from(PlanNode from) {
        this.mFrom = from;
        return this;
    }

    public TransitRoutePlanOption to(PlanNode to) {
        this.mTo = to;
        return this;
    }

    public String mCityName;

    public TransitRoutePlanOption city(String city) {
        this.mCityName = city;
        return this;
    }
}
