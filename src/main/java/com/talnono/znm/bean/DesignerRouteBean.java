/*
 * Response listing a designer's routes, each with an id, a title, an icon, an average price string
 * and a route hash.
 */
package com.talnono.znm.bean;

import java.util.ArrayList;

public class DesignerRouteBean extends BaseProtocolBean {
    public ArrayList<DesignerRouteItemBean> data;
    public static class DesignerRouteItemBean extends BaseDataBean{
        public String route_id;
        public String route_title;
        public String route_icon;
        public String avg_price;
        /**
         * 推荐订单优化添加标识hash
         */
        public String route_hash;
    }
}
