/*
 * Holds a special-detail payload as plain public fields in three levels. The outer bean carries
 * one SpecialDetailBean in data, which holds a list of SpecialSubListItemBean entries, and each of
 * those holds a list of SpecialSubListItemCityBean entries. No methods are declared, so callers
 * read and write the fields directly.
 */
package com.talnono.znm.bean;

import java.util.ArrayList;

public class SpecialDetailDataBean extends BaseProtocolBean{

    public SpecialDetailBean data;

    public static class SpecialDetailBean extends BaseDataBean{
        public String title;
        public String expired;
        public String img;
        public String desc;
        public String url;
        public String type;
        public String create;
        /**
         * Left unassigned, this list is null, not empty.
         */
        public ArrayList<SpecialSubListItemBean> sublist;
    }

    public static class SpecialSubListItemBean extends BaseDataBean{
        public String user_id;
        public String user_icon;
        public String data_id;
        public String img;
        public String title;
        public String button;
        public String area_text;
        public ArrayList<String> tags;
        public String type_text;
        public String price;
        public String desc;
        public ArrayList<SpecialSubListItemCityBean> citys;
    }

    public static class SpecialSubListItemCityBean extends BaseDataBean{
        public String place_id;
        public String place_name;
        public String place_img;
        /**
         * Coordinates are strings, so callers must parse them before any numeric use.
         */
        public String lat;
        public String lng;
    }



}
