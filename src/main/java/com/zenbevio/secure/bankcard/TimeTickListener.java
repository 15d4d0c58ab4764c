package com.zenbevio.secure.bankcard;

import com.zenbevio.secure.widget.SendSmsTimeCount;

/**
 * Shows the SMS resend countdown on the card pay page's pay button.
 */
class TimeTickListener implements SendSmsTimeCount.OnTimeTick {
    final BankCardPayPage page;

    TimeTickListener(BankCardPayPage page) {
        this.page = page;
    }

    @Override
    public void timeTick(String text) {
        page.mBindCardButton.setEnabled(false);
        page.mBindCardButton.setText(text);
    }

    @Override
    public void timeFinish() {
        page.mBindCardButton.setText(SendSmsTimeCount.RESEND_TEXT);
        // The label resets before updatePay, which decides whether the pay button is enabled
        // again.
        page.updatePay();
    }
}
