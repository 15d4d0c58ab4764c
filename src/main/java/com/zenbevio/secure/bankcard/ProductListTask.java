/*
 * Runs the agreement-list request for the sign-card page and, when the list arrives, stores it in
 * that page's detailList so a later detail-link click can show it.
 */
package com.zenbevio.secure.bankcard;

import android.content.Context;

import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.task.AgreementListTask;

import java.util.List;

class ProductListTask extends AgreementListTask {

	final com.zenbevio.secure.bankcard.SignCardPage outer;
	ProductListTask(final com.zenbevio.secure.bankcard.SignCardPage theOuter, Context context, String oId, PayInfo payinfo,
						   String bankId, boolean cash)
	{
		super(context, oId, payinfo, bankId, cash);
		this.outer=theOuter;
	}

	@Override
	public void onAgreementList(List result) {
		outer.detailList = result;
	}
}
