package com.zenbevio.secure.bankcard;

class KbdStateListener implements com.zenbevio.secure.ui.KeyboardLayout.OnKbdStateListener {
    final BankCardPage page;

    KbdStateListener(final BankCardPage page) {
        this.page = page;
    }

    @Override
    public void onKeyboardStateChanged(int state) {
        // 3 is the keyboard-hidden state; the bank is resolved only once typing ends.
        if (state == 3) {
            this.page.onBankNoChanged();
        }

    }
}
