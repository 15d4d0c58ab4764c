/*
 * Sends a card unbind request with the agreement number and card state under the unbind
 * transaction.
 */
package com.zenbevio.secure.task;

import android.content.Context;

import com.zenbevio.secure.model.PayInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unbinds a card. Arguments: agreement number, card state ("1" credit card, "0" otherwise).
 */
public class UnbindRequestTask extends PayRequestTask {

    public UnbindRequestTask(Context context, PayInfo payInfo, String progressMessage) {
        super(context, payInfo, progressMessage, PayOrder2.TRANS_UNBIND_CARD);
    }

    @Override
    void putParams(JSONObject content, String[] params) throws JSONException {
        content.put("no_agree", arg(params, 0));
        // The card state goes out exactly as passed; a missing one becomes an empty string, not
        // "0".
        content.put("s_bank_state", arg(params, 1));
    }
}
