/*
 * Maps one place's detail page: its names, currency, cost, season, guide and visa text,
 * coordinates, share link, praise counts, images and a list of titled content modules.
 */
package com.talnono.znm.bean;

import java.util.ArrayList;
import java.util.List;

public class PlaceBean extends BaseProtocolBean {

    public PlaceItemBean data;

    public static class PlaceItemBean extends BaseDataBean {

        public int place_id;
        public String place_icon;
        public String place_name;
        public String place_name_en;
        public String place_desc;
        public String place_coin;
        public String money_consum;
        public String best_season;
        public String nation_guide;
        public String place_visa;
        /**
         * An int flag rather than a boolean, matching the numeric value in the response.
         */
        public int is_foreign;
        public String button_text;
        /**
         * Coordinates stay strings, so a caller must parse them before use on a map.
         */
        public String lng;
        public String lat;
        public String share_url;
        public int praise_num;
        public int is_praise;
        public ArrayList<String> imgs;
        /**
         * Each module has a name and its own list of titled content entries.
         */
        public List<DetailBean> detail;
    }

    public static class DetailBean extends BaseDataBean {
        public String module_name;
        public List<ContentArrBean> content_arr;
    }

    public static class ContentArrBean extends BaseDataBean {
        public String title;
        public String content;
        public int id;
    }
}
