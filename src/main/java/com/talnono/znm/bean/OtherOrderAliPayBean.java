/*
 * Maps a payment response: data carries trade details, amounts as doubles and a nested pay_info
 * holding the order number and a request string.
 */
package com.talnono.znm.bean;

public class OtherOrderAliPayBean extends BaseProtocolBean {

    public DataBean data;

    public static class DataBean extends BaseDataBean {
        public String trade_no;
        public String trade_type;
        public boolean is_free_pay;
        public String trip_fund_price;
        public String paychannel;
        public double order_price;
        public double trade_price;
        public PayInfoBean pay_info;
    }

    public static class PayInfoBean extends BaseDataBean {
        public String out_trade_no;
        /**
         * Kept as an opaque string and passed on unchanged.
         */
        public String requestStr;
    }
}
