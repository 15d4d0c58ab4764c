package com.talnono.designer_app.designer_bean;

import java.io.Serializable;

/**
 * 推送的订单状态：订单 id 和推送的消息类型，随打开订单的 Intent 传递
 */
public class PushOrderStatusBean implements Serializable {

    private String order_id;

    private String push_type;

    public PushOrderStatusBean(String order_id, String push_type) {
        this.order_id = order_id;
        this.push_type = push_type;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getPush_type() {
        return push_type;
    }
}
