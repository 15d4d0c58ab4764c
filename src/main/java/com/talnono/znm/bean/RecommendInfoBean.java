/*
 * Response model whose data object holds route, designer and country lists. Its RoutesBean repeats
 * the fields of RecommendBean.RoutesBean as a separate type, so instances of the two are not
 * interchangeable. DataBean can also be assembled directly from a route list and a designer list.
 */
package com.talnono.znm.bean;

import java.util.List;

/**
 * 推荐信息
 */
public class RecommendInfoBean extends BaseProtocolBean {

    public DataBean data;

    public static class DesignersBean extends BaseDataBean {

        public String uname;
        public String user_id;
        public String brief;
        /**
         * Counts, rates, levels and star numbers all arrive as strings, so any arithmetic or
         * ordering on them needs parsing first.
         */
        public String appraise_num;
        public String auth_type;
        public String user_icon;
        public String place_num;
        public String level_name;
        public String service_num;
        public String good_appraise_rate;
        public String service_city_count;
        public String star_num;
        public String service_type;
        public String level_icon;
    }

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

    public static class CountryListBean extends BaseDataBean {

        public String country_id;
        public String country_name;
        public String place_id;
    }

    public static class DataBean extends BaseDataBean {

        public List<RoutesBean> routes;
        public List<DesignersBean> designers;
        public List<CountryListBean> country_list;

        /**
         * Stores the given list references as they are, so later changes to those lists show
         * through here. country_list is left null.
         */
        public DataBean(List<RoutesBean> routes, List<DesignersBean> designers) {
            this.routes = routes;
            this.designers = designers;
        }

        public DataBean() {
        }
    }
}
