/*
 * Holds a list of wished-for destination entries, each with record, user, point, country and place
 * identifiers, an image, name, status and creation time, both built on BaseContentBean.
 */
package com.talnono.znm.bean;

import java.util.List;

public class WantingDestinationBean extends BaseProtocolBean {
    public DataBean data;

    public static class DataBean extends BaseContentBean {
        public List<ListBean> list;
    }

    // 想去目的地的item
    public static class ListBean extends BaseContentBean {

        /**
         * id : 1
         * user_id : 1
         * point_id : 10033997
         * point_name : 五花寨
         * country_id : 131
         * create_time : 1498814905
         * status : 2
         * place_id : 4023
         */

        public String id;   // 记录id
        public String user_id;  // 用户id
        public String point_id;
        public String point_img;
        public String point_name;
        public String country_id;
        public String create_time;
        public String status;
        public String place_id;

        /**
         * Java adds no default constructor once another one is declared, so this empty one keeps
         * no-argument creation possible; the int form passes type on to BaseContentBean.
         */
        public ListBean() {}

        public ListBean(int type) {
            super(type);
        }
    }
}
