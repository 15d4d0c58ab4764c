/*
 * Subclasses the ID-card verification task so that a successful check is applied to the page that
 * started it. The verified number is written onto the first bound card and returned to the caller
 * through the activity result, and then the page is closed.
 */
package com.zenbevio.secure.bankcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.BasicInfo;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.task.IdCardVerifyTask;

import org.json.JSONObject;

class AuthIdCallback extends IdCardVerifyTask {
	final SmsCodeActivity page;
	final String idNo;

	AuthIdCallback(SmsCodeActivity page, Context context, PayInfo payInfo,
			String progressMessage, String idNo) {
		super(context, payInfo, progressMessage);
		this.page = page;
		this.idNo = idNo;
	}

	@Override
	public void onSuccess(JSONObject data) {
		super.onSuccess(data);
		if (page.payInfo != null) {
			BasicInfo bi = page.payInfo.getBasicInfo();
			if (bi != null) {
				BankCard bc = bi.firstcard_bind;
				if (bc != null) {
					bc.idCard = idNo;
				}
			}
		}
		// This checks the task's own payInfo, not page.payInfo; only auth-pay flows receive the
		// number as the "intent_id_no" extra.
		if (payInfo.isAuthPayType()) {
			Intent intent = new Intent();
			intent.putExtra("intent_id_no", idNo);
			page.activity.setResult(Activity.RESULT_OK, intent);
		} else {
			page.activity.setResult(Activity.RESULT_OK);
		}
		page.finish();
	}
}
