package com.zenbevio.secure.bankcard;

import android.view.View;

import com.zenbevio.secure.util.CommonUtils;

/**
 * Cancel button of the bank card page's error dialog: closes it.
 */
class ErrorCancelCallback implements View.OnClickListener {
    final BankCardPage page;

    ErrorCancelCallback(BankCardPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        // Only closes the dialog. Unlike the OK button, it shows no help icons.
        CommonUtils.dismissDialog(page.dialog);
    }
}
