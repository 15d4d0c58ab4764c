/*
 * Maps the payment-info response: member level and discount strings, a voucher count, a discount
 * line, travel-fund balance and rules, a price-cut line, a mode flag and a protocol link, all
 * grouped under data.
 */
package com.talnono.znm.bean;

import java.util.ArrayList;

public class PayInfoBean extends BaseProtocolBean {

    public PayInfoDetailBean data;

    public static class PayInfoDetailBean extends BaseDataBean {
        public String lv_id;
        public String lv_name;
        public String lv_discount;
        public String lv_adviser;
        public String voucher_num;
        public DiscountBean discount;
        public TravelFundBean trip_fund;
        /**
         * Each rule is a separate display line.
         */
        public ArrayList<String> trip_fund_rule;
        /**
         * Mapped from the JSON key quiz_cut and has the same title/price/desc shape as
         * DiscountBean.
         */
        public BargainInfo quiz_cut;
        public int designer_mode_flag;
        public ProtocolBean protocol;
    }

    /**
     * price is a signed string such as "-200.00", so a reduction arrives already negative.
     */
    public static class DiscountBean extends BaseDataBean {
        /**
         * title : 旅忆基金
         * price : -200.00
         * desc : 旅忆基金是在微信内产生消费的时候会产生奖励积分，可以按照目标金额（2000）进行折算。具体使用条件需参照规则。
         */

        public String title;
        public String price;
        public String desc;
    }

    public static class BargainInfo extends BaseDataBean {
        public String title;
        public String price;
        public String desc;
    }

    /**
     * Both amounts are strings, so any comparison between user_total and order_max_use needs
     * parsing first.
     */
    public static class TravelFundBean extends BaseDataBean {
        /**
         * user_total : 1000
         * order_max_use : 1000
         * condition : 该商品不使用基金抵扣。
         */
        public String user_total;
        public String order_max_use;
        public String condition;
    }

    public static class ProtocolBean extends BaseDataBean {
        public String title;
        public String url;
    }
}
