/*
 * Holds the result of a booking submit: one item carrying a booking order id and an order number,
 * both Strings.
 */
package com.talnono.znm.bean;

/**
 * 提交预定返回
 */

public class SubmitGoodsOrderBean extends BaseProtocolBean {

    public SubmitGoodsOrderItemBean data;

    public static class SubmitGoodsOrderItemBean extends BaseDataBean {

        public String booking_order_id;//订单ID
        public String order_no;        //订单号
    }
}
