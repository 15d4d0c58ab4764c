/*
 * Logs each RongIMClient connection status change under one fixed tag and takes no other action.
 * Five statuses get a fixed message, and any other status is logged with its raw value. One shared
 * instance is made on the first getInstance call and reused after that.
 */
package com.talnono.znm.rongyun.rongyunlistener;

import com.talnono.znm.util.LogUtil;

import io.rong.imlib.RongIMClient;

public class MyConnectionStatusListener implements RongIMClient.ConnectionStatusListener {

    private static MyConnectionStatusListener instance;

    private MyConnectionStatusListener() {
    }

    public static MyConnectionStatusListener getInstance() {
        // Created on the first call only; later calls return the same object.
        if (instance == null) {
            instance = new MyConnectionStatusListener();
        }
        return instance;
    }

    @Override
    public void onChanged(ConnectionStatus connectionStatus) {
        switch (connectionStatus) {
            case CONNECTED://连接成功。
                LogUtil.i("----ConnectionStatus", "连接成功");
                break;
            case UNCONNECTED://断开连接。
                LogUtil.i("----ConnectionStatus", "断开连接");
                break;
            case CONNECTING://连接中。
                LogUtil.i("----ConnectionStatus", "连接中");
                break;
            case NETWORK_UNAVAILABLE://网络不可用。
                LogUtil.i("----ConnectionStatus", "网络不可用");
                break;
            case KICKED_OFFLINE_BY_OTHER_CLIENT://用户账户在其他设备登录，本机会被踢掉线
                LogUtil.i("----ConnectionStatus", "用户账户在其他设备登录");
                break;
            // Statuses without their own case, such as token or server errors, are logged by
            // printing the enum value itself.
            default:
                LogUtil.i("----ConnectionStatus", "connectionStatus:>>" + connectionStatus);
                break;
        }
    }
}
