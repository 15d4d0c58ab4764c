/*
 * Reformats the card number field in place with CommonUtils.formatCardNo after each edit, then
 * asks the bank card page to look up the card. A flag stops the field's own rewrite from running
 * this logic a second time.
 */
package com.zenbevio.secure.bankcard;

import android.text.Editable;
import android.text.TextWatcher;

import com.zenbevio.secure.util.CommonUtils;

/**
 * Keeps the card number grouped by four digits and looks the bank up as it is typed.
 */
class CardNoWatcher implements TextWatcher {
    final BankCardPage page;
    private boolean formatting = false;

    CardNoWatcher(BankCardPage page) {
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
        if (formatting) {
            return;
        }
        String formatted = CommonUtils.formatCardNo(s.toString());
        if (!formatted.equals(s.toString())) {
            // replace fires afterTextChanged again on this watcher. The flag makes that nested
            // call return at once, so queryCardInfo runs once per user edit, not twice.
            formatting = true;
            s.replace(0, s.length(), formatted);
            formatting = false;
        }
        page.queryCardInfo();
    }
}
