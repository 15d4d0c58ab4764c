/*
 * Watches the keyboard state of the card page and, when the keyboard hides, has the page match the
 * entered card number against its bank list.
 */
package com.zenbevio.secure.bankcard;

import com.zenbevio.secure.ui.KeyboardLayout;

class KbdStateListener implements KeyboardLayout.OnKbdStateListener {
    final BankCardPage page;

    KbdStateListener(final BankCardPage page) {
        this.page = page;
    }

    @Override
    public void onKeyboardStateChanged(int state) {
        // The bank is resolved only once typing ends.
        if (state == KeyboardLayout.KEYBOARD_HIDDEN) {
            this.page.onBankNoChanged();
        }

    }
}
