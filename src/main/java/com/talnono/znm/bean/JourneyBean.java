/*
 * Models a list of journeys. Each JourneyItemBean carries an order id, route hash, icon, title,
 * price and booking way plus its list of places, and each PlaceInfoBean holds a place id with
 * several name variants. All three classes declare Serializable, so a journey can be serialized
 * together with its places.
 */
package com.talnono.znm.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class JourneyBean extends BaseProtocolBean implements Serializable {

    public ArrayList<JourneyItemBean> data;

    public static class JourneyItemBean extends BaseDataBean implements Serializable {
        public String order_id;
        public String route_hash;
        public String route_icon;
        public String route_title;
        public ArrayList<PlaceInfoBean> place_list;
        public String route_price;
        public String booking_way;
    }

    public static class PlaceInfoBean extends BaseDataBean implements Serializable {
        public String place_id;
        public String place_name_alias;
        public String place_name_en;
        public String place_name_cn;
        public String place_name;
    }

}
