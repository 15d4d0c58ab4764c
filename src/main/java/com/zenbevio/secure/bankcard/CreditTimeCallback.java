package com.zenbevio.secure.bankcard;

import android.view.View;

import com.zenbevio.secure.util.CommonUtils;

/**
 * OK button of the expiry date help dialog: closes it.
 */
class CreditTimeCallback implements View.OnClickListener {
    final BankCardPage page;

    CreditTimeCallback(BankCardPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        // Closes whichever dialog page.currentDialog holds, a field the CVV2 and service phone
        // dialogs also use.
        CommonUtils.dismissDialog(page.currentDialog);
    }
}
