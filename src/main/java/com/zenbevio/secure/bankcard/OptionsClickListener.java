/*
 * Handles the option in the card options dialog: it closes that dialog, then asks
 * PayBankListActivity to confirm unbinding the selected item's card; an item with no card only
 * closes the dialog.
 */
package com.zenbevio.secure.bankcard;

import android.view.View;

import com.zenbevio.secure.util.CommonUtils;

class OptionsClickListener implements View.OnClickListener
{
    final PayBankListActivity page;

    OptionsClickListener(PayBankListActivity page)
    {
        this.page = page;
    }

    @Override
    public void onClick(View view)
    {
        CommonUtils.dismissDialog(page.optionsDialog);
        if (page.selectedItem.card != null)
        {
            PayBankListActivity.showUnbindConfirm(page, page.selectedItem.card);
        }
    }
}
