package com.zenbevio.secure.bankcard;

import android.content.Intent;
import android.view.View;

import com.zenbevio.secure.activity.BaseActivity;
import com.zenbevio.secure.util.CommonUtils;

/**
 * "Change phone" button of the card pay page's message dialog: opens the phone change page for
 * the card being entered; its result (request 6) carries the new number.
 */
class PositiveClickListener implements View.OnClickListener {
    final BankCardPayPage page;

    PositiveClickListener(BankCardPayPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        CommonUtils.dismissDialog(page.mAlertDialog);
        Intent intent = new Intent(page.activity, BaseActivity.class);
        // The host BaseActivity chooses the page to create from this name.
        intent.putExtra("activity_proxy", "ModifyPhone");
        intent.putExtra("intent_extra_bank_card", page.buildBankCard());
        // Request code 6 marks the result as coming from the phone change page. The result carries
        // the new number.
        page.startForResult(intent, 6);
    }
}
