package com.zenbevio.secure.bankcard;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs the card pay page's updates after a layout pass: message 1 re-checks the pay and next
 * buttons.
 */
class UiHandler extends Handler {
    final BankCardPayPage page;

    UiHandler(BankCardPayPage page) {
        // Uses the main looper, so messages from any thread update the pay page's views on the UI
        // thread.
        super(Looper.getMainLooper());
        this.page = page;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            page.updatePay();
            page.updateNext();
        }
    }
}
