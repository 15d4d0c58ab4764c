/*
 * Models one order's designer profile as data: user and order ids, name, title, icons, level and
 * star values, and a list of identity badges, each a title with an icon.
 */
package com.talnono.znm.bean;

import java.util.ArrayList;

public class NoCommentOrderBean extends BaseProtocolBean {
    public OrderBean data;

    public static class OrderBean extends BaseDataBean {
        public String user_id;
        public String real_name;
        public String user_title;
        public String order_id;
        public String grade_icon; //等级图标
        public String icon;
        public String icon_small;//小icon
        public String designer_type;//设计师等级
        public String designer_star;//星级
        public String type_text;// 设计师等级 等级图标

        public ArrayList<IdentityBean> identity;

        /**
         * Static inside OrderBean, so a badge is created without an OrderBean instance.
         */
        public static class IdentityBean extends BaseDataBean{
            public String title;
            public String icon;
        }
    }
}
