/*
 * Ties the SMS code field to the phone change page: every finished edit, including deletions or
 * text set in code, re-evaluates that page's confirm button through updateConfirmButton.
 */
package com.zenbevio.secure.bankcard;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Re-checks the phone change page's buttons whenever the SMS code changes.
 */
class SmsTextWatcher implements TextWatcher {
    final ModifyPhoneActivity page;

    SmsTextWatcher(ModifyPhoneActivity page) {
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
