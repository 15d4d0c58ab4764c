/*
 * Describes a service city response. DataBean holds country and city counts as Strings, a rule
 * text and a list of CityInfoBean. Each CityInfoBean carries its own description, pictures and
 * status, plus one nested PlaceBean.
 */
package com.talnono.znm.bean;

import java.util.List;

public class ServiceCityBean extends BaseProtocolBean {
    public DataBean data;

    public static class DataBean extends BaseDataBean {

        public String country_count;
        public String city_count;
        public String surplus_country_count;
        public String surplus_city_count;
        public String rule;
        public List<CityInfoBean> list;
    }

    public static class CityInfoBean extends BaseDataBean {
        public PlaceBean place;

        public String place_id;
        public String type;
        /**
         * A list of picture Strings, while custom_pic beside it holds a single String.
         */
        public List<String> travel_pic;
        public String custom_pic;
        public String description;
        public String traffic;
        public String restaurant;
        public String tip;
        public String route_id;
        public String country_id;
        public String country_name;
        public String footprint_id;
        public String status;
        public String user_id;
        public String create_time;
        public String update_time;
        public String gone_date;
        public String id;
        public String fail_reason;
        public String route_title;
        public String route_url;
    }

    /**
     * Not the same class as SearchRouteDataBean.PlaceBean. Here id, parent_id, level, status,
     * country_id and create_time are ints that read 0 when absent.
     */
    public static class PlaceBean extends BaseDataBean {

        public int id;
        public int parent_id;
        public String place_name_cn;
        public String place_name_en;
        public String type;
        public int level;
        public int status;
        public int country_id;
        public int create_time;
        public String country_name;
        public String place_img;
    }
}
