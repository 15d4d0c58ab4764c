/*
 * Subclasses the SMS verification task so that, after the base success handling, SmsVerifyPage
 * reports RESULT_OK and closes.
 */
package com.zenbevio.secure.bankcard;

import android.app.Activity;
import android.content.Context;

import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.task.SmsVerifyTask;

import org.json.JSONObject;

class SmsSendCallback extends SmsVerifyTask {
	final SmsVerifyPage page;

	SmsSendCallback(SmsVerifyPage page, Context context, PayInfo payInfo,
			String progressMessage) {
		super(context, payInfo, progressMessage);
		this.page = page;
	}

	@Override
	public void onSuccess(JSONObject data) {
		super.onSuccess(data);
		page.activity.setResult(Activity.RESULT_OK);
		page.finish();
	}
}
