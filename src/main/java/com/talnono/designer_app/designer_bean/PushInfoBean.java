/*
 * A Serializable holder for one order id, with a getter and a setter.
 */
package com.talnono.designer_app.designer_bean;

import java.io.Serializable;

/**
 * 推送的订单信息：本地保存的收到推送的订单（PushOrder 表），用于标记未查看的新订单
 */
public class PushInfoBean implements Serializable {

    private String order_id;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }
}
