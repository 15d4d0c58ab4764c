/*
 * Holds one tip entry with its text, icon list, status, weight, timestamps and a list of related
 * places.
 */
package com.talnono.znm.bean;

import java.util.ArrayList;

/**
 * desc   : 避坑贴
 */

public class TipsBean extends BaseProtocolBean {


    public TipsItemBean data;

    /**
     * Non-static inner class, so each instance needs an enclosing TipsBean and outside code must
     * write outer.new TipsItemBean(); PlaceBean in turn needs an enclosing TipsItemBean.
     */
    public class TipsItemBean extends BaseDataBean{

        public String tips_id;
        public String type_id;
        public String title;
        public String desc;
        public ArrayList<String> icon;
        public String user_id;
        public String status;
        public String weight;
        public String share_url;
        public String create_time;
        public String update_time;
        public ArrayList<PlaceBean> place_list;


        public class PlaceBean{
            public String place_id;
            public String place_name;
        }

    }
}
