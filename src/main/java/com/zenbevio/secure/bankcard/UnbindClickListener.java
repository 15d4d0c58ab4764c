/*
 * Confirm button of the unbind dialog: it starts the unbind request for its card through
 * PayBankListActivity.requestUnbind, then closes the confirm dialog.
 */
package com.zenbevio.secure.bankcard;

import android.view.View;

import com.zenbevio.secure.util.CommonUtils;
import com.zenbevio.secure.model.BankCard;

class UnbindClickListener implements View.OnClickListener
{
    final PayBankListActivity page;
    final BankCard card;

    UnbindClickListener(PayBankListActivity page, BankCard card)
    {
        this.page = page;
        this.card = card;
    }

    @Override
    public void onClick(View view)
    {
        PayBankListActivity.requestUnbind(page, card);
        CommonUtils.dismissDialog(page.confirmDialog);
    }
}
