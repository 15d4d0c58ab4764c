/*
 * Response carrying a designer introduction: title and text, footprint country and city counts as
 * strings, a MaxCityNum entry, a list of places and a list of image strings.
 */
package com.talnono.znm.bean;

import com.zenderix.fdtlib.protocol.BaseBean;

import java.util.ArrayList;

public class DesignerBaseInfoBean extends BaseProtocolBean {

    public DesignerIntroduceBean data;

    public static class DesignerIntroduceBean extends BaseBean {

        public String title;
        public String content;
        public String foot_country_num;
        public String foot_city_num;
        public MaxCityNum max_city_num;
        public ArrayList<FootPrintsBean> foot_prints;
        public ArrayList<String> images;
    }

    public static class MaxCityNum extends BaseBean {

        public String name_cn;
        public String num;
    }

    /**
     * One footprint place, with ids, English and Chinese names, country, date, year, icon and a
     * price text.
     */
    public static class FootPrintsBean extends BaseBean {
        public String place_id;
        public String identity;
        public String name_en;
        public String name_cn;
        public String country;
        public String date;
        public String year;
        public String icon;
        public String price_text;
    }

}
