package com.zenbevio.secure.bankcard;

import com.zenbevio.secure.widget.SendSmsTimeCount;

/**
 * Shows the SMS resend countdown on the button that sends the code: on the bank card page the
 * confirm button, on the phone change page the send button.
 */
class TimeTickCallback implements SendSmsTimeCount.OnTimeTick {
    final BankCardPage page;
    /**
     * Exactly one of page and phonePage is non-null. The tick methods test page to choose between
     * them.
     */
    final ModifyPhoneActivity phonePage;

    TimeTickCallback(BankCardPage page) {
        this.page = page;
        this.phonePage = null;
    }

    TimeTickCallback(ModifyPhoneActivity phonePage) {
        this.page = null;
        this.phonePage = phonePage;
    }

    @Override
    public void timeTick(String text) {
        if (page != null) {
            // Disabled on every tick, so the code cannot be sent again during the countdown.
            page.confirmButton.setEnabled(false);
            page.confirmButton.setText(text);
        } else {
            phonePage.sendSmsButton.setEnabled(false);
            phonePage.sendSmsButton.setText(text);
        }
    }

    @Override
    public void timeFinish() {
        if (page != null) {
            page.confirmButton.setText(SendSmsTimeCount.RESEND_TEXT);
            // The label is reset first. The usual check then decides whether the button is enabled
            // again.
            page.updateConfirmButton();
        } else {
            phonePage.sendSmsButton.setText(SendSmsTimeCount.RESEND_TEXT);
            phonePage.updateSendButton();
        }
    }
}
