/*
 * Response carrying two confirmation-status strings together with order and pricing id strings.
 */
package com.talnono.znm.bean;

/**
 * 确认需求状态
 */
public class RequirementStatusBean extends BaseProtocolBean {
    public static class DataBean extends BaseDataBean {

        /**
         * 预定确认书
         */
        public String booking_required_confirmed;
        /**
         * 订单确认书
         */
        public String demand_confirmed;
        public String order_id;
        public String pricing_id;
    }

    public DataBean data;
}
