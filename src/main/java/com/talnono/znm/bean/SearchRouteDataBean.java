/*
 * Describes a route search response. It holds a list of SearchRouteBean results, each with a
 * title, icon, hash and a list of PlaceBean places.
 */
package com.talnono.znm.bean;

import java.util.ArrayList;

/**
 * 行程搜索结果
 */

public class SearchRouteDataBean extends BaseProtocolBean {

    public ArrayList<SearchRouteBean> data;

    public static class SearchRouteBean extends BaseDataBean {
        public String route_title;
        public String route_icon;
        public String route_hash;
        public ArrayList<PlaceBean> place_list;
    }

    /**
     * All place fields are Strings, including place_id. place_name sits beside the Chinese,
     * English and alias names.
     */
    public static class PlaceBean extends BaseDataBean {

        public String place_id;
        public String place_name_cn;
        public String place_name_en;
        public String place_name_alias;
        public String place_name;

    }
}
