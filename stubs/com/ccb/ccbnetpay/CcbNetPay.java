/*
 * Stand-in for the CCB pay SDK's CcbNetPay: hands an order to the CCB app or CCB's pay page. With
 * neither here, every order is answered unpaid through the listener (MSG_PAY_FAILED).
 */
package com.ccb.ccbnetpay;

import android.app.Activity;

import com.ccb.ccbnetpay.util.SyncMessageReminder;

public class CcbNetPay {

    /** The last order handed over, "" before any. */
    public static volatile String lastOrder = "";

    private final SyncMessageReminder.OnSyncMessageReceivedListener listener;

    public CcbNetPay(Activity activity, SyncMessageReminder.OnSyncMessageReceivedListener listener, String platform) {
        this.listener = listener;
    }

    public void doStartAppOrH5(String order) {
        lastOrder = order == null ? "" : order;
        if (listener != null) {
            listener.receivedMessage(SyncMessageReminder.MSG_PAY_FAILED, "未完成支付");
        }
    }
}
