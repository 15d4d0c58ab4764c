/*
 * Contract for refreshing conversation, message and notice views, and for reporting when RongCloud
 * connects or disconnects.
 */
package com.talnono.znm.rongyun.rongyunlistener;

public interface RongYunCallBack {
    void refreshConversationList();

    void refreshClientMessage();

    void refreshNotice();

    //融云连接成功
    void connectRongyun();

    //融云断开连接
    void disconnectedRongyun();
}
