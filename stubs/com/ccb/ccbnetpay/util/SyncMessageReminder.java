/*
 * Stand-in for the CCB pay SDK's SyncMessageReminder: how the SDK reports the pay outcome to the
 * caller's listener.
 */
package com.ccb.ccbnetpay.util;

public class SyncMessageReminder {

    /** The pay did not go through. */
    public static final int MSG_PAY_FAILED = 1;

    public interface OnSyncMessageReceivedListener {
        void receivedMessage(int mesgType, String mesgContent);
    }

    private SyncMessageReminder() {
    }
}
