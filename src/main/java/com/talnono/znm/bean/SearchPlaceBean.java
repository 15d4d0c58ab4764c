/*
 * Models a place search result list; place_id is an int here, type starts at 1 and isSelected at
 * false.
 */
package com.talnono.znm.bean;

import java.util.ArrayList;

public class SearchPlaceBean extends BaseProtocolBean {
    public ArrayList<SearchPlaceInfoBean> data;

    public static class SearchPlaceInfoBean extends BaseDataBean {
        public int place_id;
        public int type = 1;
        public String place_name;
        public String place_img;
        public String max_price;
        public String min_price;
        public String area_text;
        public boolean isSelected = false;
    }
}
