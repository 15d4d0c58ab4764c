/*
 * Models a place detail response: data carries id, icon, name, description, share link, praise
 * state and count, and the button text, all as strings.
 */
package com.talnono.znm.bean;

public class PlaceDetailBean extends BaseProtocolBean {


    /**
     * is_praise : 0
     * button_text ： "今日到访数423"
     */

    public PlaceDetailInfoBean data;


    public static class PlaceDetailInfoBean extends BaseDataBean {
        public String place_id;
        public String place_icon;
        public String is_praise;
        public String praise_num;
        public String place_name;
        public String place_desc;
        public String button_text;
        public String share_url;
    }


}
