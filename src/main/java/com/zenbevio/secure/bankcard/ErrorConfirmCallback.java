package com.zenbevio.secure.bankcard;

import android.view.View;

import com.zenbevio.secure.util.CommonUtils;

import org.json.JSONObject;

/**
 * OK button of the bank card page's error dialog: closes it and shows the help icons the error
 * asks for.
 */
class ErrorConfirmCallback implements View.OnClickListener {
    final BankCardPage page;
    final JSONObject json;

    ErrorConfirmCallback(BankCardPage page, JSONObject json) {
        this.page = page;
        this.json = json;
    }

    @Override
    public void onClick(View v) {
        CommonUtils.dismissDialog(page.dialog);
        // Without an error object or a "binary_help" key, help stays empty and no icons show.
        String help = json == null ? "" : json.optString("binary_help", "");
        // A help string under five characters is also ignored.
        if (help.length() >= 5) {
            page.showHelpIcons(help);
        }
    }
}
