package com.zenbevio.secure.bankcard;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The keyboard's action key on the card number resolves the bank, as closing the keyboard does.
 */
class CardNoEditorActionListener implements TextView.OnEditorActionListener {
    final BankCardPage page;

    CardNoEditorActionListener(BankCardPage page) {
        this.page = page;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        page.onBankNoChanged();
        // Returning false leaves the key unconsumed, so the keyboard still runs its default
        // action.
        return false;
    }
}
