/*
 * Models the server reply for a designer's advisory orders: a protocol wrapper whose data block
 * holds a count and a list of order rows, each with nested user, question and appraisal objects.
 * The list fragment builds its query with this class and also reuses ListBean as a group-title
 * row.
 */
package com.talnono.designer_app.advisory.bean;

import com.talnono.znm.bean.BaseDataBean;
import com.talnono.znm.bean.BaseProtocolBean;

import java.util.List;

public class DesignerAdvisoryItemInfoBean extends BaseProtocolBean {
    /**
     * Can be null; the list fragment checks both this block and its list before reading any rows.
     */
    public DataBean data;

    public static class DataBean extends BaseDataBean {
        public String count;
        public List<ListBean> list;
    }

    public static class ListBean extends BaseDataBean {
        public String order_id;
        public String order_no;
        public String order_price;
        /**
         * On the new-advisory tab, true puts the row under the invite group and false puts it
         * under the normal group.
         */
        public boolean is_invite;
        public String pay_status;
        public String user_id;
        public String designer_id;
        public String question_id;
        public String activity_id;
        public String service_status;
        public String create_time;
        public String update_time;
        public String unable_contact_user;
        /**
         * 分组标题，非空时该项为分组标题行
         */
        public String advisoryType;

        /**
         * Builds a title row: only advisoryType is set, so every other field keeps its default of
         * null or false.
         */
        public ListBean(String type) {
            advisoryType = type;
        }

        public String no_designer_contact;
        public UserBean user;
        public OrderQuestionBean orderQuestion;
        public OrderAppraiseBean orderAppraise;
    }

    public static class UserBean extends BaseDataBean {
        public String user_id;
        public String user_nickname;
        public String user_icon;
        public String user_mobile;
    }

    public static class OrderQuestionBean extends BaseDataBean {
        public String question_id;
        public String user_id;
        public String designer_id;
        public String question_content;
        public String travel_time;
        public String travel_days;
        public String average_budget;
        public String place_names;
        public String place_ids;
        public String consult_way;
        public String consult_way_code;
        /**
         * 咨询时间
         */
        public String consult_time;
        public String create_time;
        public String update_time;
    }

    public static class OrderAppraiseBean extends BaseDataBean {

        public String appraise_level;
        public String appraise_content;


    }
}
