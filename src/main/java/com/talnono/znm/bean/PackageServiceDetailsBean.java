/*
 * Maps a package service response whose data field has this same type, so one response can nest a
 * further level of data and package_list. Each PackageService holds display strings for a package
 * plus an isselect flag. toString prints both levels, recursing into data and into every list
 * entry.
 */
package com.talnono.znm.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PackageServiceDetailsBean extends BaseProtocolBean {

    /**
     * Has the enclosing type, so toString recurses until it reaches a level where data is null.
     */
    public PackageServiceDetailsBean data;
    public ArrayList<PackageService> package_list;

    @Override
    public String toString() {
        return "PackageServiceDetailsBean{" +
                "data=" + data +
                ", package_list=" + package_list +
                '}';
    }

    /**
     * Implements Serializable, so its field types must stay serializable as well.
     */
    public static class PackageService extends BaseDataBean implements Serializable {
        /**
         * pricing_id : 1
         * title_cn : 经济包
         * title_en : economyTravel
         * type : 1
         * type_text : 经济包
         * price : 1999
         * price_text : ￥1999
         * member_min : 3
         * member_max : 5
         * designer_text : 资深开发师
         * route_num : 5
         **e_guide : 是
         **booking : 是
         **route_book : 是
         **can_call : 是
         * quantity : 3
         * quantity_text : 2/3
         * travel_size : 8-10天
         */

        public String package_id;
        public String title_cn;
        public String title_en;
        public String type;
        public String type_text;
        /**
         * price holds the raw number as a string, while price_text holds the ready-made display
         * form, for example "1999" and "￥1999".
         */
        public String price;
        public String price_text;
        public String member_min;
        public String member_max;
        public String designer_text;
        public String route_num;
        public String e_guide;
        public String booking;
        public String route_book;
        public String can_call;
        public String quantity;
        public String quantity_text;
        public String travel_size;
        /**
         * Not among the sampled response keys, so it is false unless set in code.
         */
        public boolean isselect;

        @Override
        public String toString() {
            // Prints package_id under the label "pricing_id".
            return "PackageService{" +
                    "pricing_id='" + package_id + '\'' +
                    ", title_cn='" + title_cn + '\'' +
                    ", title_en='" + title_en + '\'' +
                    ", type='" + type + '\'' +
                    ", type_text='" + type_text + '\'' +
                    ", price='" + price + '\'' +
                    ", price_text='" + price_text + '\'' +
                    ", member_min='" + member_min + '\'' +
                    ", member_max='" + member_max + '\'' +
                    ", designer_text='" + designer_text + '\'' +
                    ", route_num='" + route_num + '\'' +
                    ", e_guide='" + e_guide + '\'' +
                    ", booking='" + booking + '\'' +
                    ", route_book='" + route_book + '\'' +
                    ", can_call='" + can_call + '\'' +
                    ", quantity='" + quantity + '\'' +
                    ", quantity_text='" + quantity_text + '\'' +
                    ", travel_size='" + travel_size + '\'' +
                    ", isselect=" + isselect +
                    '}';
        }
    }
}
