package com.zenbevio.secure.bankcard;

import android.view.View;

/**
 * Send button of the phone change page.
 */
class SendSmsClickListener implements View.OnClickListener {
    final ModifyPhoneActivity page;

    SendSmsClickListener(ModifyPhoneActivity page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        // Only forwards the tap; the page's sendSms decides what sending does.
        page.sendSms();
    }
}
