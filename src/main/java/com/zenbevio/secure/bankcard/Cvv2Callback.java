package com.zenbevio.secure.bankcard;

import android.view.View;

import com.zenbevio.secure.util.CommonUtils;

/**
 * OK button of the CVV2 help dialog: closes it.
 */
class Cvv2Callback implements View.OnClickListener {
    final BankCardPage page;

    Cvv2Callback(BankCardPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        // page.currentDialog is shared with the expiry and service phone dialogs. This closes
        // whatever it holds.
        CommonUtils.dismissDialog(page.currentDialog);
    }
}
