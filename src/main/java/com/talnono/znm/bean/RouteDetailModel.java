/*
 * Holds one entry of a route's detail data: map coordinates, an int type code, and optional
 * payloads taken from RouteDetailBean, plus the header data in Top. Fields are public and set
 * directly. toString prints every field, rendering nested objects through their own toString and
 * absent ones as null.
 */
package com.talnono.znm.bean;

public class RouteDetailModel {

    public double locationX;
    public double locationY;
    public int type;
    public RouteDetailBean.RouteDetailServiceBean service;
    public RouteDetailBean.RouteOverViewBean tag;
    /**
     * point and traffic share the daily-info bean type.
     */
    public RouteDetailBean.RouteDaliyInfoBean point;
    public RouteDetailBean.RouteDaliyInfoBean traffic;
    public Top top;

    /**
     * The seven type codes are 0 through 6 with no gaps or repeats; TAG_ and ITEM_ codes are
     * interleaved rather than grouped.
     */
    public static final int ITEM_SERVICE = 1;
    public static final int ITEM_POINT = 3;
    public static final int ITEM_TRAFFIC = 4;
    public static final int TAG_TOP = 0;
    public static final int TAG_DAILY = 2;
    public static final int ITEM_GO_TO_TOP = 5;//置顶
    public static final int ITEM_CUSTOM = 6;//定制

    @Override
    public String toString() {
        return "RouteDetailModel{" +
                "locationX=" + locationX +
                ", locationY=" + locationY +
                ", type=" + type +
                ", service=" + service +
                ", tag=" + tag +
                ", point=" + point +
                ", traffic=" + traffic +
                ", top=" + top +
                '}';
    }

    /**
     * Header data for a route; prices and dates are kept as text, while is_show_price and has_pre
     * are flags.
     */
    public static class Top {
        public String user_id;
        public String user_name;
        public String user_sign;
        public String user_icon;
        public String route_icon;
        public String service_price;
        public String price_detail;
        public String start_date_text;
        public String route_desc;
        public String route_title;
        public String route_price;
        public String offset_price;
        public String offset_price_text;
        public boolean is_show_price;
        public boolean has_pre;

        @Override
        public String toString() {
            // String fields are wrapped in single quotes and booleans are not, e.g. user_name='x',
            // has_pre=true.
            return "Top{" +
                    "user_id='" + user_id + '\'' +
                    ", user_name='" + user_name + '\'' +
                    ", user_sign='" + user_sign + '\'' +
                    ", user_icon='" + user_icon + '\'' +
                    ", route_icon='" + route_icon + '\'' +
                    ", service_price='" + service_price + '\'' +
                    ", price_detail='" + price_detail + '\'' +
                    ", start_date_text='" + start_date_text + '\'' +
                    ", route_desc='" + route_desc + '\'' +
                    ", route_title='" + route_title + '\'' +
                    ", route_price='" + route_price + '\'' +
                    ", offset_price='" + offset_price + '\'' +
                    ", offset_price_text='" + offset_price_text + '\'' +
                    ", is_show_price=" + is_show_price +
                    ", has_pre=" + has_pre +
                    '}';
        }
    }
}
