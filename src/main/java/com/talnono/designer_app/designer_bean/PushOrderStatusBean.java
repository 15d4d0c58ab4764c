/*
 * A Serializable pair of order id and order type. Both values are fixed by the constructor,
 * because the class has getters but no setters.
 */
package com.talnono.designer_app.designer_bean;

import java.io.Serializable;

/**
 * 推送的订单状态：订单 id 和订单类型（推送里带的类型），随打开订单的 Intent 或事件传递
 */
public class PushOrderStatusBean implements Serializable {

    private String order_id;

    private String order_type;

    public PushOrderStatusBean(String order_id, String order_type) {
        this.order_id = order_id;
        this.order_type = order_type;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_type() {
        return order_type;
    }
}
