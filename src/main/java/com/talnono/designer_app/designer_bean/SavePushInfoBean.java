/*
 * Holds only an order ID and implements Serializable directly, with no base bean.
 */
package com.talnono.designer_app.designer_bean;

import java.io.Serializable;

/**
 * 推送信息
 */

public class SavePushInfoBean implements Serializable {

    public String order_id;

}
