/*
 * Binds a bank-card pay task to BankCardPayPage and forwards server outcomes to that page. It
 * stops the page's SMS countdown, shows dialogs and hints, opens the failure screen, or stores
 * extra pay parameters for a retry. The password, result, done and retry callbacks are left empty.
 */
package com.zenbevio.secure.bankcard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenbevio.secure.activity.BaseActivity;
import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.task.BankCardPayTask;

import java.util.HashMap;

import org.json.JSONObject;

class PayCallback extends BankCardPayTask {
	final BankCardPayPage page;

	PayCallback(BankCardPayPage page, Context context, PayInfo payInfo,
			BankCard bankCard, int index, JSONObject data) {
		super(context, payInfo, bankCard, index, data);
		this.page = page;
	}

	@Override
	public void onPasswordRequired(String hint) {
	}

	@Override
	public void onPayResult(PayResult payResult) {
	}

	@Override
	public void onPayDone() {
	}

	@Override
	public void onRetry() {
	}

	@Override
	public void onResponse(JSONObject data, String retCode, String retMsg) {
		// Only retCode "700315" is taken over here: a running countdown is stopped and retMsg is
		// shown in a dialog; all other codes get the base handling.
		if ("700315".equals(retCode)) {
			if (!page.smsTimerCount.isFinish())
				page.smsTimerCount.finish();
			page.showMessageDialog(retMsg);
		} else {
			super.onResponse(data, retCode, retMsg);
		}
	}

	@Override
	public void onPayResultDetail(PayResult payResult, String retCode,
			String retMsg) {
		// Launches the proxy host with "PayFailure"; the extra keys match those read by
		// PayFailurePage.onCreate.
		Intent intent = new Intent(page.activity, BaseActivity.class);
		Bundle extras = new Bundle();
		extras.putParcelable("PAY_RESULT_FAILURE", payResult);
		intent.putExtra("PAY_RESULT_RETCODE", retCode);
		// The message extra comes from payResult, not from the retMsg argument.
		intent.putExtra("PAY_RESULT_RETMSG", payResult.getRet_msg());
		intent.putExtra("activity_proxy", "PayFailure");
		intent.putExtras(extras);
		page.startActivity(intent);
	}

	@Override
	public void onBinaryHelp(JSONObject data) {
		page.showHelpHints(data.optString("binary_help", ""));
	}

	@Override
	public void onRetryWithData(JSONObject data) {
		// Marks the bank as changed, then stores add_pay_para under the selected card's key in a
		// map that is created on first use.
		page.bankChangeState = "1";
		if (page.mBasicInfo.mAddParams == null)
			page.mBasicInfo.mAddParams = new HashMap();
		page.mBasicInfo.mAddParams.put(page.selectBank.additionParamCardKey(),
				data.optString("add_pay_para", ""));
		page.showRequiredRows(true,
				data.optString("add_pay_para", ""));
		page.mMobHint.setText(data.optString("ret_msg", ""));
		page.mMobHint.setVisibility(View.VISIBLE);
		// Stops the countdown so that the user can ask for a new code after filling in the extra
		// rows.
		if (!page.smsTimerCount.isFinish())
			page.smsTimerCount.finish();
	}
}
