/*
 * Carries a list of comments on a designer in data. Each entry holds IDs, the user's names and
 * icon, the trip dates, route details, star count, content and order number, all as strings. Each
 * entry also holds one nested CommentAdditionalBean with its own similar fields.
 */
package com.talnono.designer_app.designer_bean;

import com.talnono.znm.bean.BaseDataBean;
import com.talnono.znm.bean.BaseProtocolBean;

import java.util.ArrayList;

public class DesignerCommentBean  extends BaseProtocolBean {
    public ArrayList<DesignerCommentInfoBean> data;

    public static class DesignerCommentInfoBean extends BaseDataBean{
        public String appraise_id;
        public String user_id;
        public String order_id;
        public String user_realname;
        public String start_date;
        public String end_date;
        public String route_icon;
        public String route_title;

        public String user_icon;
        public String user_nickname;
        /**
         * Nested comment record with its own star_num, content and IDs; no code here links these
         * values to the fields of the entry that holds it.
         */
        public CommentAdditionalBean additional;
        public String create_time;
        public String content;
        public String route_id;
        /**
         * Star count is kept as a string, so parse it before any arithmetic or comparison.
         */
        public String star_num;
        public String order_no;
    }

    public static class CommentAdditionalBean extends BaseDataBean{
        public String star_num;
        public String order_id;
        public String user_id;
        public String appraise_id;
        public String create_time;
        public String content;
    }
}
