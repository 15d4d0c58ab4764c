/*
 * Sends the card-signing request for BankCardPage and turns the response into page updates or a
 * stored pay result. The page passes the SMS code as extraInfo, and when that code is empty a
 * success stores nothing.
 */
package com.zenbevio.secure.bankcard;

import android.content.Context;

import com.zenbevio.secure.model.BankItem;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayResult;

import org.json.JSONException;
import org.json.JSONObject;

class CardSignTask extends com.zenbevio.secure.task.CardAuthSignTask {
    final BankCardPage page;
    final String extraInfo;

    @Override
    public void onAuthSuccess() {
    }

    /**
     * Copies the response into a new object, renaming partner_sign_type and partner_sign to
     * sign_type and sign; absent keys become empty strings. A JSONException is only logged, so the
     * stored result may hold just the keys put before it.
     */
    @Override
    public void onSuccess(JSONObject json) {
        if (this.extraInfo.length() > 0) {
            JSONObject result = new JSONObject();

            try {
                result.put("ret_code", json.optString("ret_code", ""));
                result.put("ret_msg", json.optString("ret_msg", ""));
                result.put("sign_type", json.optString("partner_sign_type", ""));
                result.put("sign", json.optString("partner_sign", ""));
                result.put("oid_partner", json.optString("oid_partner", ""));
                result.put("user_id", json.optString("user_id", ""));
                result.put("result_sign", json.optString("result_sign", ""));
                result.put("no_agree", json.optString("no_agree", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            this.payInfo.setPayResult(new PayResult(result.toString()));
        }
    }

    @Override
    public void onFailure(JSONObject json, String code, String hint) {
        // A code ending in 888888 goes to onAuthSuccess, which does nothing here. Otherwise, a
        // binary_help containing any '1' shows help icons; if not, an error dialog appears.
        if (code.endsWith("888888")) {
            this.onAuthSuccess();
        } else {
            if (json.optString("binary_help", "").indexOf("1") >= 0) {
                this.handleBinaryHelp(json);
            } else {
                this.page.showMessage(json);
            }

        }
    }

    @Override
    public void handleBinaryHelp(JSONObject json) {
        this.page.showHelpIcons(json.optString("binary_help", ""));
    }

    CardSignTask(final BankCardPage page, final Context context, final PayInfo info, String paymentMode, BankItem bankItem, String smsCode) {
        super(context, info, paymentMode, bankItem);
        this.page = page;
        this.extraInfo = smsCode;
    }
}
