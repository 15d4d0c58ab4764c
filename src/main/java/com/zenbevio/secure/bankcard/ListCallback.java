/*
 * Receives the agreement list that the task delivers and stores it on the bank card pay page,
 * which builds the task and is referenced for its whole life.
 */
package com.zenbevio.secure.bankcard;

import android.content.Context;

import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.task.AgreementListTask;

import java.util.List;

class ListCallback extends AgreementListTask {
	final BankCardPayPage page;

	ListCallback(BankCardPayPage page, Context context, String cardNo,
			PayInfo payInfo, String masterCardNo, boolean loadFromServer) {
		super(context, cardNo, payInfo, masterCardNo, loadFromServer);
		this.page = page;
	}

	@Override
	public void onAgreementList(List records) {
		// The incoming list replaces any earlier value on the page.
		page.mRepaymentBankDetail = records;
	}
}
