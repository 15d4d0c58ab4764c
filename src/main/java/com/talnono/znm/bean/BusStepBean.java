/*
 * Pairs one bus-line segment with one walking segment for drawing a route step; the fields are
 * public and also exposed through getters and setters.
 */
package com.talnono.znm.bean;

/**
 * 说明：绘制所需数据格式
 */

public class BusStepBean extends BaseProtocolBean {

    public RouteBusLineItem routeBusLineItems;
    public RouteBusWalkItem routeBusWalkItems;

    public RouteBusLineItem getRouteBusLineItems() {
        return routeBusLineItems;
    }

    public RouteBusWalkItem getRouteBusWalkItems() {
        return routeBusWalkItems;
    }

    public void setRouteBusLineItems(RouteBusLineItem routeBusLineItems) {
        this.routeBusLineItems = routeBusLineItems;
    }

    public void setRouteBusWalkItems(RouteBusWalkItem routeBusWalkItems) {
        this.routeBusWalkItems = routeBusWalkItems;
    }

    /**
     * Each item prints through its own toString; a field left null prints as null.
     */
    @Override
    public String toString() {
        return "BusStepBean{" +
                "routeBusLineItems=" + routeBusLineItems +
                ", routeBusWalkItems=" + routeBusWalkItems +
                '}';
    }
}
