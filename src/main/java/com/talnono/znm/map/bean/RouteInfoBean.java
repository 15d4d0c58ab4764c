/*
 * Describes one route between two named points with totals for duration, distance and walking
 * distance, plus a description, cost and traffic type. Constructors come in two kinds, and
 * isRealData records which kind was used. The first stores a plain pathList with a map provider
 * and sets isRealData false. The other two store a list of PathDetailBean steps and set it true.
 * Because each kind leaves the other list null, readers should check isRealData before choosing a
 * list. No constructor sets durationStr.
 */
package com.talnono.znm.map.bean;

import com.talnono.znm.bean.BaseDataBean;

import java.util.List;

/**
 * 路线数据bean
 */
public class RouteInfoBean extends BaseDataBean {
    public int duration; // 时长
    public int distance; // 总距离
    public int walkingDistance; // 需要步行距离
    public String desc; // 路线描述
    public String cost; // 交通费用
    public String startPointName; // 起点名称
    public String endPointName; // 终点名称
    public List<String> pathList; // 点线信息，仅非真实数据使用
    public int trafficType; // 交通方式
    public boolean isRealData; // 是否为真实数据
    public String mapProvider; // 地图服务提供商
    public String durationStr; // 时间描述
    public List<PathDetailBean> pathDetailList; // 步骤列表，真实数据使用

    /**
     * This is the only constructor that sets mapProvider; pathDetailList stays null.
     */
    public RouteInfoBean(int duration, int distance, int walkingDistance, String desc, String cost,
                         String startPointName, String endPointName, List<String> pathList, int trafficType, String
                                 mapProvider) {
        this.duration = duration;
        this.distance = distance;
        this.walkingDistance = walkingDistance;
        this.desc = desc;
        this.cost = cost;
        this.startPointName = startPointName;
        this.endPointName = endPointName;
        this.pathList = pathList;
        this.trafficType = trafficType;
        this.mapProvider = mapProvider;
        // The false flag marks pathList as the filled path source for this instance.
        this.isRealData = false;
    }

    /**
     * Only the scalar summary fields appear in the output; pathList, pathDetailList, mapProvider
     * and durationStr are left out.
     */
    @Override
    public String toString() {
        return "RouteInfoBean{duration=" + duration + ", distance=" + distance + ", walkingDistance="
                + walkingDistance + ", desc='" + desc + "', cost='" + cost + "', startPointName='"
                + startPointName + "', endPointName='" + endPointName + "', trafficType=" + trafficType
                + ", isRealData=" + isRealData + "}";
    }

    /**
     * The step-list variant without walking data leaves walkingDistance at 0 and cost and
     * mapProvider at null.
     */
    public RouteInfoBean(int duration, int distance, String desc, String startPointName, String endPointName,
                         List<PathDetailBean> pathDetailList, int trafficType) {
        this.duration = duration;
        this.distance = distance;
        this.desc = desc;
        this.startPointName = startPointName;
        this.endPointName = endPointName;
        this.pathDetailList = pathDetailList;
        this.trafficType = trafficType;
        this.isRealData = true;
    }

    /**
     * Same as the previous constructor but also takes walkingDistance and cost; mapProvider still
     * stays null and pathList stays null.
     */
    public RouteInfoBean(int duration, int distance, int walkingDistance, String desc, String cost,
                         String startPointName, String endPointName, List<PathDetailBean> pathDetailList, int
                                 trafficType) {
        this.duration = duration;
        this.distance = distance;
        this.walkingDistance = walkingDistance;
        this.desc = desc;
        this.cost = cost;
        this.startPointName = startPointName;
        this.endPointName = endPointName;
        this.pathDetailList = pathDetailList;
        this.trafficType = trafficType;
        this.isRealData = true;
    }

    /**
     * 路线步骤详情
     */
    public static class PathDetailBean extends BaseDataBean {
        /**
         * A step has no constructor, so whoever builds the step list assigns these fields
         * directly, and any field left unset keeps its Java default.
         */
        public int direction;
        public int duration;
        public int distance;
        public int walkingDistance;
        public String action;
        public List<String> itemPathList;
        public String title;
        public String extra;
        public boolean isEndPoint;
        public boolean isStartPoint;
        public int trafficIcon;
    }
}
