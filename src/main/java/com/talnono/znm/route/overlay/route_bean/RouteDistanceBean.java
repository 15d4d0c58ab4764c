/*
 * The response of a distance query. data holds the traffic mode and a list of routes. Each route
 * is a list of legs, and each leg holds a distance and a duration, each as display text plus a
 * number.
 */
package com.talnono.znm.route.overlay.route_bean;

import com.talnono.znm.bean.BaseDataBean;
import com.talnono.znm.bean.BaseProtocolBean;

import java.util.List;

/**
 * 两点间路线距离和用时
 */
public class RouteDistanceBean extends BaseProtocolBean {

    public RouteDataBean data;

    public static class RouteDataBean extends BaseDataBean {
        /** 出行方式：driving 驾车 transit 公交 walking 步行 */
        public String traffic_mode;
        public List<Route> routes;
    }

    public static class Route extends BaseDataBean {
        public List<Leg> legs;
    }

    public static class Leg extends BaseDataBean {
        public TextValue distance;
        public TextValue duration;
    }

    public static class TextValue extends BaseDataBean {
        /** 显示文字 */
        public String text;
        /** 数值：距离（米）、用时（秒） */
        public int value;
    }
}
