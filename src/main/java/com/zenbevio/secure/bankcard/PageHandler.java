package com.zenbevio.secure.bankcard;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs the bank card page's updates after a layout pass: message 1 moves the keyboard to the next
 * field and re-checks the buttons.
 */
class PageHandler extends Handler {
    final BankCardPage page;

    PageHandler(BankCardPage page) {
        // Uses the main looper because the keyboard and button updates touch views.
        super(Looper.getMainLooper());
        this.page = page;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            page.showInputKeyboard();
            page.updateConfirmButton();
        }
    }
}
