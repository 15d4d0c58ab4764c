/*
 * Drives the SMS verify page's resend button from a SendSmsTimeCount. On each tick the button is
 * disabled and shows the countdown text; when the count ends it is re-enabled with RESEND_TEXT.
 */
package com.zenbevio.secure.bankcard;

import com.zenbevio.secure.widget.SendSmsTimeCount;

/**
 * Shows the SMS resend countdown on the SMS page's resend button.
 */
class SmsTimeTickListener implements SendSmsTimeCount.OnTimeTick {
    final SmsVerifyPage page;

    SmsTimeTickListener(SmsVerifyPage page) {
        this.page = page;
    }

    @Override
    public void timeTick(String text) {
        page.resendButton.setEnabled(false);
        page.resendButton.setText(text);
    }

    @Override
    public void timeFinish() {
        page.resendButton.setEnabled(true);
        page.resendButton.setText(SendSmsTimeCount.RESEND_TEXT);
    }
}
