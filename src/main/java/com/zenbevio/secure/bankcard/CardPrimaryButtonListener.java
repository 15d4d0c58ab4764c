package com.zenbevio.secure.bankcard;

import android.view.View;

import com.zenbevio.secure.util.CommonUtils;
import com.zenbevio.secure.util.PayInfoHolder;
import com.zenbevio.secure.widget.dialog.PaySmsDialogPreCard;

/**
 * "Use this card" button of the bank list's options dialog: closes it and pays with the selected
 * card through the SMS dialog.
 */
class CardPrimaryButtonListener implements View.OnClickListener {
    final PayBankListActivity page;

    CardPrimaryButtonListener(PayBankListActivity page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes first, so it goes away even when there is nothing to pay with.
        CommonUtils.dismissDialog(page.optionsDialog);
        // Without a selected card or basic info, the tap only closes the dialog.
        if (page.selectedItem == null || page.selectedItem.card == null || page.basicInfo == null) {
            return;
        }
        new PaySmsDialogPreCard(page.activity, PayInfoHolder.get(page.activity.payInfoKey), page.selectedItem.card,
                page.basicInfo.mod_passwd, "").show();
    }
}
