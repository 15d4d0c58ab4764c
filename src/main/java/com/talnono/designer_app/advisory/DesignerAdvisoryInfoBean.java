/*
 * Models the server's order-detail response: a protocol envelope whose DataBean holds the order's
 * fields as strings, plus nested user, designer, question and appraisal beans. Every value is a
 * string, so callers parse codes themselves; the detail activity parses service_status and
 * consult_way_code to ints. Any nested bean may be absent, so the activity checks user,
 * orderQuestion and orderAppraise for null before reading them.
 */
package com.talnono.designer_app.advisory;

import com.talnono.znm.bean.BaseDataBean;
import com.talnono.znm.bean.BaseProtocolBean;

public class DesignerAdvisoryInfoBean extends BaseProtocolBean {
    /**
     * Null when the response carries no data; the activity uses it only when code is 1 and data is
     * non-null.
     */
    public DataBean data;

    public static class DataBean extends BaseDataBean {
        public String order_id;
        public String question_id;
        public String order_no;
        public String user_id;
        public String designer_id;
        /**
         * Compared with "1" to tell the feedback request whether the user is already marked
         * unreachable.
         */
        public String unable_contact_user;
        public String order_price;
        /**
         * Parsed to an int by the detail activity: 1, 2 and 3 each pick a different bottom action
         * bar, and any other value hides the bar.
         */
        public String service_status;
        public String no_designer_contact;
        public String pay_status;
        public String create_time;
        public String update_time;
        public UserBean user;
        public DesignerBean designer;
        public OrderQuestionBean orderQuestion;
        public OrderAppraiseBean orderAppraise;
    }

    public static class UserBean extends BaseDataBean {
        public String user_id;
        public String user_mobile;
        public String user_nickname;
        public String user_icon;
    }

    public static class DesignerBean extends BaseDataBean {
        public String user_id;
        public String user_mobile;
        public String user_nickname;
        public String user_icon;
        public String auth_type;//用户认证的类别
    }

    public static class OrderQuestionBean extends BaseDataBean {
        public String question_id;
        public String user_id;
        public String designer_id;
        /**
         * Shown as text only; the choice between phone and chat is made from consult_way_code,
         * where 1 means phone and anything else means chat.
         */
        public String consult_way;
        public String consult_way_code;
        public String consult_time;
        public String place_ids;
        public String place_names;
        public String travel_time;
        public String travel_days;
        public String average_budget;
        public String question_content;
        public String create_time;
        public String update_time;
    }

    public static class OrderAppraiseBean extends BaseDataBean {
        public String appraise_id;
        public String order_id;
        /**
         * The appraisal section is shown only when this is non-empty, even if the bean itself is
         * present.
         */
        public String apprise_level;
        public String apprise_content;
        public String create_time;
    }
}
