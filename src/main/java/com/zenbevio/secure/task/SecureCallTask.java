/*
 * Sends the pay-pattern check under the sign-code verify transaction; the class stays abstract, so
 * a subclass handles the reply.
 */
package com.zenbevio.secure.task;

import android.content.Context;

import com.zenbevio.secure.model.PayInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks an entered pay pattern. Argument: the pattern.
 */
public abstract class SecureCallTask extends PayRequestTask {

    public SecureCallTask(Context context, PayInfo payInfo, String progressMessage) {
        super(context, payInfo, progressMessage, PayOrder2.TRANS_SIGNCODE_VERIFY);
    }

    @Override
    void putParams(JSONObject content, String[] params) throws JSONException {
        // A missing pattern is sent as an empty string.
        content.put("sign_code", arg(params, 0));
    }
}
