/*
 * Holds a list of system message items, each with title, content, creation time, type, user,
 * designer, order and author identifiers, an author icon and a nested extra object carrying
 * question and booking-order identifiers.
 */
package com.talnono.znm.bean;

import java.util.ArrayList;

/**
 * desc   : 指南喵系统消息
 */
@SuppressWarnings("unused")
public class SystemMiaoBean extends BaseProtocolBean {
    public ArrayList<SystemMiaoItemBean> data;

    public static class SystemMiaoItemBean extends BaseDataBean {
        public String msg_id;
        public String msg_type;
        public String title;
        public String content;
        public String create_time;
        public String user_id;
        public String designer_id;
        public String order_id;
        public String author_id;
        public String author_icon;
        /**
         * Stays null unless the payload fills it, so check it before reading question_id or
         * booking_order_id.
         */
        public ExtraDataBean ext;
    }

    public static class ExtraDataBean extends BaseDataBean {
        public String question_id;
        public String booking_order_id;
    }
}
