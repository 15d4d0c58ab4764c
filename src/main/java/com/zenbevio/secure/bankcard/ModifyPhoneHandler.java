package com.zenbevio.secure.bankcard;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs the phone change page's button updates: message 1 the send button, message 2 the confirm
 * button.
 */
class ModifyPhoneHandler extends Handler {
    final ModifyPhoneActivity page;

    ModifyPhoneHandler(ModifyPhoneActivity page) {
        // Bound to the main looper, so button updates run on the UI thread whichever thread sends
        // the message.
        super(Looper.getMainLooper());
        this.page = page;
    }

    @Override
    public void handleMessage(Message msg) {
        // Message codes other than 1 and 2 are ignored.
        if (msg.what == 1) {
            page.updateSendButton();
        } else if (msg.what == 2) {
            page.updateConfirmButton();
        }
    }
}
