/*
 * Sends an SMS code check under the SMS verify transaction; the reply is ignored, since onSuccess
 * is empty.
 */
package com.zenbevio.secure.task;

import android.content.Context;

import com.zenbevio.secure.model.PayInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks an SMS code. Arguments: phone, last four card digits, the code.
 */
public class SmsVerifyTask extends PayRequestTask {

    public SmsVerifyTask(Context context, PayInfo payInfo, String progressMessage) {
        super(context, payInfo, progressMessage, PayOrder2.TRANS_SMS_VERIFY);
    }

    @Override
    void putParams(JSONObject content, String[] params) throws JSONException {
        // Phone and card tail use the same keys and order as the send-SMS request, with the
        // entered code as the third argument.
        content.put("bind_mob", arg(params, 0));
        content.put("card_tail", arg(params, 1));
        content.put("verify_code", arg(params, 2));
    }

    @Override
    public void onSuccess(JSONObject response) {
    }
}
