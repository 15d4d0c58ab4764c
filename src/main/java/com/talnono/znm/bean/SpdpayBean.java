/*
 * Wraps the payment fields transname, plain, sign and payurl in one data object, all as strings.
 */
package com.talnono.znm.bean;

public class SpdpayBean extends BaseProtocolBean {

    public SpdpayItemBean data;

    public static class SpdpayItemBean extends BaseDataBean {
        public String transname;
        public String plain;
        public String sign;
        public String payurl;
    }
}
