/*
 * Ties the CVV2 field to the bank card page: every finished edit, including deletions and text set
 * in code, makes the page re-evaluate its confirm button through updateConfirmButton.
 */
package com.zenbevio.secure.bankcard;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Re-checks the bank card page's buttons whenever the CVV2 changes.
 */
class CvvWatcher implements TextWatcher {
    final BankCardPage page;

    CvvWatcher(BankCardPage page) {
        this.page = page;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        page.updateConfirmButton();
    }
}
