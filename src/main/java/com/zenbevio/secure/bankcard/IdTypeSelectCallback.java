package com.zenbevio.secure.bankcard;

import com.zenbevio.secure.widget.dialog.IDCardTypeSelectDialog;

/**
 * Takes the ID type picked on the bank card page.
 */
class IdTypeSelectCallback implements IDCardTypeSelectDialog.OnIdTypeSelectedListener {
    final BankCardPage page;

    IdTypeSelectCallback(BankCardPage page) {
        this.page = page;
    }

    @Override
    public void onIdTypeSelected(String code, String name) {
        // The code and label are set before the check, so updateConfirmButton sees the new ID
        // type.
        page.idType = code;
        page.idTypeLabelText.setText(name);
        page.updateConfirmButton();
    }
}
