/*
 * Describes a place search response. SearchPointBean holds a DataBean, which pairs a ParamsBean of
 * query fields with a list of ListBean results. Every field in ParamsBean and ListBean is a
 * String, including ids, counts, coordinates and paging values, so numeric use needs parsing
 * first.
 */
package com.talnono.znm.bean;

import java.util.List;

/**
 * 搜索-搜目的地  数据实体类
 */

public class SearchPointBean extends BaseProtocolBean {
    /**
     * Null until set. Callers must check it before reading params or list.
     */
    public DataBean data;

    public static class DataBean extends BaseDataBean {
        public ParamsBean params;
        public List<ListBean> list;
    }

    /**
     * Unlike the other nested classes here, it extends nothing. page and limit are Strings, so any
     * paging arithmetic has to parse them first.
     */
    public static class ParamsBean {
        public String keyword;
        public String type_ids;
        public String sub_type_ids;
        public String page;
        public String limit;
        public String from;
        public String order;
        public String with_country;
        public String statistics;
        public String without_city;
        public String place_id;
    }

    /**
     * One search result. Ids for type, continent, country, area, province and city sit beside
     * their display names as separate String fields.
     */
    public static class ListBean extends BaseDataBean {
        public String id;
        public String type_id;
        public String sub_type_id;
        public String name_cn;
        public String name_en;
        public String name_alias;
        public String continent_id;
        public String country_id;
        public String area_id;
        public String province_id;
        public String city_id;
        public String icon;
        public String user_id;
        public String weight;
        public String reviews;
        public String beento;
        public String grade;
        public String rank;
        public String is_hot;
        public String use_count;
        public String longitude;
        public String latitude;
        public String create_time;
        public String update_time;
        public String status;
        /**
         * The leading and trailing underscores are part of the field name. Name-based field
         * matching sees exactly this spelling.
         */
        public String _version_;
        public String has_purchase;
        public String is_private;
        public String city_name;
        public String country_name;
    }

}
