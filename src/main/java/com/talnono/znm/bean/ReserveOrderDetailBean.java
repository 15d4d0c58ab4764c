/*
 * Response whose data is a single ReserveBean.DataBean order rather than a list.
 */
package com.talnono.znm.bean;

/**
 * 预定订单详情
 */
public class ReserveOrderDetailBean extends BaseProtocolBean {
    public ReserveBean.DataBean data;
}
