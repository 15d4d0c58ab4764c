/*
 * Tags a route-detail filter entry with a type code and an x/y location and holds the matching
 * service, point or traffic object; toString prints every field.
 */
package com.talnono.znm.bean;

public class RouteDetailFilterModel {
    public static final int ITEM_SERVICE = 0;
    public static final int ITEM_POINT = 1;
    public static final int ITEM_TRAFFIC = 2;

    public double locationX;
    public double locationY;
    /**
     * Defaults to ITEM_SERVICE, so an entry whose type is never assigned counts as a service.
     */
    public int type = ITEM_SERVICE; // 1 点 0 服务 2交通工具
    public RouteDetailBean.ServiceBean.DaliyBean service;
    public RouteDetailBean.RouteDaliyInfoBean point;
    public RouteDetailBean.RouteDaliyInfoBean traffic;

    @Override
    public String toString() {
        return "RouteDetailFilterModel{" +
                "locationX=" + locationX +
                ", locationY=" + locationY +
                ", type=" + type +
                ", service=" + service +
                ", point=" + point +
                ", traffic=" + traffic +
                '}';
    }
}
