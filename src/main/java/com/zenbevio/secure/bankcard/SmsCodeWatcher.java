/*
 * Enables or disables a submit button based on the SMS code field's text. It serves either the SMS
 * code page or the SMS verify page, depending on which constructor built it.
 */
package com.zenbevio.secure.bankcard;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

/**
 * Enables a page's submit button only while a code is typed.
 */
class SmsCodeWatcher implements TextWatcher {
    final SmsCodeActivity codePage;
    final SmsVerifyPage verifyPage;

    SmsCodeWatcher(SmsCodeActivity page) {
        this.codePage = page;
        this.verifyPage = null;
    }

    SmsCodeWatcher(SmsVerifyPage page) {
        this.codePage = null;
        this.verifyPage = page;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each constructor sets exactly one of the two pages and leaves the other null.
        Button button = codePage != null ? codePage.confirmButton : verifyPage.submitButton;
        // Spaces are stripped before the length check, so "  " disables the button and " 12"
        // enables it.
        button.setEnabled(s.toString().replace(" ", "").length() > 0);
    }
}
