/*
 * Response model for a recommendation payload. One data object holds three lists: routes, places
 * and articles. Each element is a plain public-field bean with no logic of its own.
 */
package com.talnono.znm.bean;

import java.util.List;

public class RecommendBean extends BaseProtocolBean {

    public DataBean data;

    public static class RoutesBean extends BaseDataBean {

        public String route_icon;
        public String trip_route_id;
        public String route_url;
        public String route_hash;
        public String days_total;
        public List<String> target_city;
        public String route_title;
        public String create_time;
    }

    public static class PlacesBean extends BaseDataBean {

        public String place_id;
        public String place_img;
        public String place_name_en;
        public String place_name_cn;

        /**
         * Primitive flag that starts false until other code sets it. It is independent of the
         * string fields beside it.
         */
        public boolean isSelected;
    }

    public static class ArticlesBean extends BaseDataBean {

        public String cover_image;
        public String id;
        public String type;
        public String journal_no;
        public String target_uri;
        public String title;
        public String type_title;
    }

    public static class DataBean extends BaseDataBean {

        public List<RoutesBean> routes;
        public List<PlacesBean> places;
        public List<ArticlesBean> articles;
    }
}
