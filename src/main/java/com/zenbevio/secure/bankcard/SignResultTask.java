/*
 * Handles the reply to a sign request from the sign-card page. Only when a code was submitted does
 * onResponse copy the reply's fields into a new JSON object, renaming partner_sign_type and
 * partner_sign to sign_type and sign, and store it as the pay result. A binary_help value is
 * forwarded to the page for its help hint.
 */
package com.zenbevio.secure.bankcard;

import android.content.Context;

import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.task.CardAuthSignTask;

import org.json.JSONException;
import org.json.JSONObject;

class SignResultTask extends CardAuthSignTask {

	final SignCardPage outer;
	/**
	 * Empty for the next-button request and the typed captcha for submit.
	 */
	final String signCode;

	SignResultTask(final SignCardPage theOuter, Context context, PayInfo payinfo,
						  String signedMessage, String signedCode) {
		super(context, payinfo, signedMessage);

		this.outer=theOuter;
		signCode = signedCode;
	}

	@Override
	public void onAuthSuccess() {

	}

	@Override
	public void onResponse(JSONObject result) {
		// Missing fields become empty strings, except repayment_no, which is copied only when
		// present.
		if (signCode.length() > 0) {
			JSONObject resultJSON = new JSONObject();
			try {
				resultJSON.put("ret_code", result.optString("ret_code", ""));
				resultJSON.put("ret_msg", result.optString("ret_msg", ""));
				resultJSON.put("sign_type", result.optString(
						"partner_sign_type", ""));
				resultJSON.put("sign",
						result.optString("partner_sign", ""));
				resultJSON.put("oid_partner",
						result.optString("oid_partner", ""));
				resultJSON.put("user_id", result.optString("user_id", ""));
				resultJSON.put("result_sign",
						result.optString("result_sign", ""));
				if (result.has("repayment_no")) {
					resultJSON.put("repayment_no",
							result.optString("repayment_no", ""));
				}
				resultJSON.put("no_agree",
						result.optString("no_agree", ""));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			payInfo.setPayResult(new PayResult(resultJSON.toString()));
		}
	}

	@Override
	public void onSignResponse(JSONObject result, String content,
							   String sign) {
		super.onSignResponse(result, content, sign);
	}

	@Override
	public void handleBinaryHelp(JSONObject result) {
		// A missing binary_help becomes an empty string, which applyHelpHint ignores.
		outer.applyHelpHint(result.optString("binary_help", ""));
	}

}
