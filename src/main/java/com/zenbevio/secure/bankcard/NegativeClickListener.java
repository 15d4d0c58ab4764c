package com.zenbevio.secure.bankcard;

import android.view.View;

import com.zenbevio.secure.util.CommonUtils;

/**
 * Cancel button of the card pay page's message dialog: closes it.
 */
class NegativeClickListener implements View.OnClickListener {
    final BankCardPayPage page;

    NegativeClickListener(BankCardPayPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        // Only closes the dialog. The phone change page is opened by the positive button instead.
        CommonUtils.dismissDialog(page.mAlertDialog);
    }
}
