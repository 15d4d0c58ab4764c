/*
 * When the card input layout reports STEP_KEYBOARD_HIDDEN, and the page is neither exiting nor
 * opened from the bank list, this listener calls onCardNoInputDone.
 */
package com.zenbevio.secure.bankcard;

import com.zenbevio.secure.layout.CardInputLayout;

class StepListener implements CardInputLayout.OnStepChangeListener {
	final BankCardPayPage page;

	StepListener(BankCardPayPage page) {
		this.page = page;
	}

	@Override
	public void onStepChange(int step) {
		if ((step != CardInputLayout.STEP_KEYBOARD_HIDDEN) || (page.isExit) || (!page.isFrByBanklist))
			return;
		page.onCardNoInputDone();
	}
}
