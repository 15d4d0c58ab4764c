/*
 * Response wrapper for one consultation order. Its data holds the order's ids, prices, status
 * flags and timestamps, with nested beans for the user, designer, voucher, question, trade and
 * appraisal. Every scalar is a String, so numbers and times arrive as text, and callers must parse
 * them before doing any arithmetic or comparison. AdvisoryBean reuses DataBean as the element type
 * of its list, so a change here also changes the list entries.
 */
package com.talnono.znm.advisory.bean;

import com.talnono.znm.bean.BaseDataBean;
import com.talnono.znm.bean.BaseProtocolBean;

public class AdvisoryDetailBean extends BaseProtocolBean {

    public DataBean data;

    /**
     * Any field left unset stays null, Java's default for object fields, so check for null before
     * parsing a value.
     */
    public static class DataBean extends BaseDataBean {

        public String user_id;
        public String designer_id;
        public String activity_price;
        public String activity_id;
        public String order_price;
        public String pay_status;

        public UserBean user;

        public String create_time;
        public String order_no;
        public String update_time;

        //此字段表示金额，而非代金券
        public String voucher_price;

        public DesignerBean designer;
        public VoucherInfoBean voucher;

        //1 服务中 2 订单结束
        public String service_status;
        public String order_id;
        public OrderQuestionBean orderQuestion;

        /**
         * question_id appears here, inside orderQuestion and inside orderTrade, so it may be read
         * from any of the three.
         */
        public String question_id;
        public TradeInfoBean orderTrade;
        /**
         * Both contact flags are Strings, not booleans, so test them by comparing text.
         */
        public String no_designer_contact;
        public OrderAppraiseBean orderAppraise;
        public String unable_contact_user;
    }

    public static class UserBean extends BaseDataBean {
        public String user_id;
        public String user_nickname;
        public String user_icon;
        public String user_mobile;
    }

    /**
     * Has the same four fields as UserBean plus auth_type, but the two are separate types and
     * cannot be assigned to each other.
     */
    public static class DesignerBean extends BaseDataBean {
        public String user_id;
        public String user_nickname;
        public String user_icon;
        public String user_mobile;
        public String auth_type;
    }

    public static class OrderQuestionBean extends BaseDataBean {
        /**
         * question_id : 12253
         * travel_time : 06/2018
         * update_time : 2018-01-22 10:30:31
         * user_id : 32
         * travel_days : 9-12天
         * consult_time : 3:30
         * question_content : 农三
         * average_budget : 2000
         * consult_way : 电话
         * designer_id : 13
         * create_time : 2018-01-22 10:30:31
         * place_names : 英国,丹麦,德国
         * consult_way_code : 2
         * place_ids : null
         */
        public String question_id;
        public String travel_time;
        public String update_time;
        public String user_id;
        public String travel_days;
        public String consult_time;
        public String question_content;
        public String average_budget;
        public String consult_way;
        public String designer_id;
        public String create_time;
        /**
         * The sample holds several names in one comma-separated string, so split it to get single
         * places; place_ids can be null.
         */
        public String place_names;
        /**
         * The sample pairs the consult_way label with a numeric code, and both are kept as text.
         */
        public String consult_way_code;
        public String place_ids;
    }

    public static class TradeInfoBean extends BaseDataBean {
        /**
         * trip_fund_id : null
         * trade_log : null
         * activity_id : 7
         * voucher_id : 5
         * activity_price : 1
         * trade_channel : 1
         * goods_list : null
         * trade_time : 2018-01-22 17:47:11
         * order_id : 12256
         * create_time : 2018-01-22 10:30:33
         * order_price : 300
         * trade_type : 1
         * voucher_price : 500
         * pay_channel : 1
         * extend_data : null
         * trip_fund_price : 0.00
         * trade_id : 12500
         * update_time : 2018-01-22 10:46:29
         * question_id : 12253
         * trade_status : null
         * trade_price : 200
         */
        public String trip_fund_id;
        /**
         * Typed Object, so any JSON shape the server sends is kept without a fixed type; inspect
         * its runtime type before use.
         */
        public Object trade_log;
        /**
         * out_trade_no and trade_no do not appear in the sample, so expect null when the server
         * leaves them out.
         */
        public String out_trade_no;
        public String trade_no;
        public String activity_id;
        public String voucher_id;
        public String activity_price;
        public String trade_channel;
        public String goods_list;
        public String trade_time;
        public String order_id;
        public String create_time;
        public String order_price;
        public String trade_type;
        public String voucher_price;
        public String pay_channel;
        public String extend_data;
        /**
         * The sample shows "0.00" here but whole numbers for the other prices, so parse amounts as
         * decimals, not integers.
         */
        public String trip_fund_price;
        public String trade_id;
        public String update_time;
        public String question_id;
        public String trade_status;
        public String trade_price;
    }

    public static class OrderAppraiseBean extends BaseDataBean {
        /**
         * appraise_id : 1
         * order_id : 12460
         * apprise_level : 1
         * create_time : 2017-11-07 16:17:04
         * apprise_content : 好的赞赞
         */
        public String appraise_id;
        public String order_id;
        /**
         * The level is text, as in the sample "1"; parse it before comparing levels.
         */
        public String apprise_level;
        public String create_time;
        public String apprise_content;
    }

    public static class VoucherInfoBean extends BaseDataBean {
        /**
         * get_date : null
         * studio_id : null
         * desc : null
         * voucher_id : 5
         * author_id : null
         * title : 优惠券名称1
         * end_date : 2017-12-12
         * sub_title : 优惠券面额和可用范围
         * voucher_type : 1
         * order_type : 1
         * create_time : 2017-12-11 15:35:08
         * min_total_price : 1000
         * user_id : null
         * voucher_state : 1
         * voucher_value : 500
         * voucher_num : 2
         */
        public String get_date;
        public String studio_id;
        public String desc;
        public String voucher_id;

        /**
         * Typed Object, like trade_log, so its value may be of any JSON shape.
         */
        public Object author_id;

        public String title;
        public String end_date;
        public String sub_title;
        public String voucher_type;
        public String order_type;
        public String create_time;
        /**
         * Thresholds and values are text, as in the sample's 1000 and 500, and need parsing before
         * use in sums.
         */
        public String min_total_price;
        public String user_id;
        public String voucher_state;
        public String voucher_value;
        public String voucher_num;
    }
}
