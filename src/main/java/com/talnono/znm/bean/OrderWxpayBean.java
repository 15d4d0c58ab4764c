/*
 * Maps a WeChat Pay prepay response: data holds the app-payment parameters as strings, together
 * with price totals and a list of price changes.
 */
package com.talnono.znm.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OrderWxpayBean extends BaseProtocolBean {

    public OrderWxpayDataBean data;

    public static class OrderWxpayDataBean extends BaseDataBean {

        /**
         * out_trade_no : ORDER_NO
         * appid : YOUR_APP_ID
         * partnerid : YOUR_PARTNER_ID
         * prepayid : PREPAY_ID
         * noncestr : NONCE_STR
         * package : Sign=WXPay
         * timestamp : 1520585276
         * sign : SIGNATURE
         * retcode : 0
         * retmsg : ok
         */

        public String out_trade_no;
        public String appid;
        public String partnerid;
        public String prepayid;
        public String noncestr;
        /**
         * The JSON key "package" is a Java reserved word, so Gson maps it to packageName through
         * this annotation.
         */
        @SerializedName("package")
        public String packageName;
        public String timestamp;
        public String sign;
        public String retcode;
        public String retmsg;
        public String total_price;
        public String total_change_price;
        /**
         * Each entry uses the shared PriceChangesBean shape.
         */
        public ArrayList<PriceChangesBean> price_changes;

    }
}
