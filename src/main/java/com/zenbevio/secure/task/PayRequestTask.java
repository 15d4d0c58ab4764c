/*
 * Builds the user-level requests that several tasks share. The body is the basic params for the
 * pay request, the user id, and the user's login data and token when basic info is present. The
 * subclass then adds its own fields through putParams, and the whole object is sent under the
 * transaction fixed at construction.
 */
package com.zenbevio.secure.task;

import android.content.Context;

import com.zenbevio.secure.http.RequestHelper;
import com.zenbevio.secure.model.BasicInfo;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared body of the user-level requests: basic params, user and token, plus the fields a
 * subclass adds, sent under one transaction.
 */
abstract class PayRequestTask extends PayInfoTask {

    private final PayOrder2 transType;

    PayRequestTask(Context context, PayInfo payInfo, String progressMessage, PayOrder2 transType) {
        super(context, payInfo, progressMessage);
        this.transType = transType;
    }

    PayRequestTask(Context context, PayInfo payInfo, int progressMessageId, PayOrder2 transType) {
        super(context, payInfo, progressMessageId);
        this.transType = transType;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // Without a pay request there is nothing to build the basic params from, so the task
        // returns the system error response and sends nothing.
        if (payInfo == null || payInfo.getPayRequest() == null) {
            return systemErrorResponse();
        }
        PayRequest payRequest = payInfo.getPayRequest();
        BasicInfo basicInfo = payInfo.getBasicInfo();
        JSONObject content = RequestHelper.buildBasicParams(context, payRequest);
        try {
            content.put("user_id", payRequest.user_id);
            // Basic info may be absent; then the login fields and token are left out, but the user
            // id above is still sent.
            if (basicInfo != null) {
                content.put("oid_userno", basicInfo.oid_userno);
                content.put("user_login", basicInfo.user_login);
                content.put("token", basicInfo.token);
            }
            putParams(content, (String[]) params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return RequestHelper.sendPayRequest(context, content, payRequest, transType);
    }

    /** Adds the request's own fields from the task arguments. */
    abstract void putParams(JSONObject content, String[] params) throws JSONException;

    /**
     * Returns an empty string for a null array, an index past the end or a null element; for
     * example, params {"a"} with index 2 gives "".
     */
    static String arg(String[] params, int index) {
        return params != null && params.length > index && params[index] != null ? params[index] : "";
    }
}
