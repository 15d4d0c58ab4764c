package com.zenbevio.secure.bankcard;

import com.zenbevio.secure.widget.dialog.IDCardTypeSelectDialog;

/**
 * Takes the ID type picked on the card pay page.
 */
class IdCardTypeListener implements IDCardTypeSelectDialog.OnIdTypeSelectedListener {
    final BankCardPayPage page;

    IdCardTypeListener(BankCardPayPage page) {
        this.page = page;
    }

    @Override
    public void onIdTypeSelected(String code, String name) {
        // Only the code is kept, not the name. The page refreshes itself through message 1.
        page.idTypeStr = code;
        page.sendUiMessage(1);
    }
}
