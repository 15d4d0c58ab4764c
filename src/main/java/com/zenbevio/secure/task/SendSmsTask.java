package com.zenbevio.secure.task;

import android.content.Context;

import com.zenbevio.secure.model.PayInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server to send an SMS code. Arguments: phone, last four card digits, purpose.
 */
public class SendSmsTask extends PayRequestTask {

    public SendSmsTask(Context context, PayInfo payInfo, int progressMessageId) {
        super(context, payInfo, progressMessageId, PayOrder2.TRANS_SEND_SMS);
    }

    @Override
    void putParams(JSONObject content, String[] params) throws JSONException {
        // Arguments are read by position, so callers must pass phone, card tail and purpose in
        // exactly that order.
        content.put("bind_mob", arg(params, 0));
        content.put("card_tail", arg(params, 1));
        content.put("sms_type", arg(params, 2));
    }

    /**
     * Nothing is read from the reply.
     */
    @Override
    public void onSuccess(JSONObject response) {
    }
}
