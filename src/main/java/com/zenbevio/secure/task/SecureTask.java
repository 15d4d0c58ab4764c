/*
 * Sends a new pay pattern with the ID number under the sign-code set transaction, leaving the
 * reply to an abstract subclass.
 */
package com.zenbevio.secure.task;

import android.content.Context;

import com.zenbevio.secure.model.PayInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves a new pay pattern. Arguments: the pattern, the ID number.
 */
public abstract class SecureTask extends PayRequestTask {

    public SecureTask(Context context, PayInfo payInfo, String progressMessage) {
        super(context, payInfo, progressMessage, PayOrder2.TRANS_SIGNCODE_SET);
    }

    @Override
    void putParams(JSONObject content, String[] params) throws JSONException {
        // Argument order matters: the pattern comes first, then the ID number, and a missing one
        // goes as an empty string.
        content.put("sign_code", arg(params, 0));
        content.put("id_no", arg(params, 1));
    }
}
