/*
 * Adds a shared PayInfo to BaseTask. Before dispatching a reply, it copies any non-empty token
 * into the PayInfo's basic info so that later requests carry the new session token. Its onResponse
 * stores a PayResult for a timeout and for two specific codes, and passes every other code to
 * BaseTask's toast.
 */
package com.zenbevio.secure.task;

import android.content.Context;
import android.text.TextUtils;

import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayResult;

import org.json.JSONObject;

public abstract class PayInfoTask extends BaseTask {

    /**
     * Public and shared with subclasses; may be null, which every branch of onResponse except the
     * timeout branch does not check.
     */
    public PayInfo payInfo = null;

    public PayInfoTask(final Context context, final PayInfo payinfo, String progressMessgs) {
        super(context, progressMessgs);
        payInfo = payinfo;
    }

    public PayInfoTask(final Context context, final PayInfo payinfo, int progressMessgsId) {
        super(context, progressMessgsId);
        payInfo = payinfo;
    }

    public PayInfoTask(Context context) {
        super(context);
    }

    @Override
    protected void onPostExecute(Object result) {
        JSONObject resObj = (JSONObject) result;
        handleResponse(resObj);
    }

    @Override
    public void onResponse(JSONObject response, String code, String message) {
        // Subclasses that call super.onResponse reach this: a timeout stores a PayResult on
        // payInfo when payInfo exists.
        if (ResultCode.PAY_TIMEOUT.code.equals(code)) {
            if (payInfo != null) {
                payInfo.setPayResult(new PayResult(""));
            }
        } else if ("".equals(code)
                   || "".equals(code)) {
            // payInfo must be non-null in this branch.
            payInfo.setPayResult(new PayResult(response.toString()));
        } else {
            super.onResponse(response, code, message);
        }
    }

    @Override
    protected void handleResponse(JSONObject response) {
        // The token is updated before dispatch, so callbacks already see the new token. A missing
        // or empty token keeps the old one.
        if (response != null) {
            String token = response.optString("token", "");
            if (!TextUtils.isEmpty(token)) {
                if (payInfo != null && payInfo.getBasicInfo() != null) {
                    payInfo.getBasicInfo().token = token;
                }
            }
        }
        super.handleResponse(response);
    }
}
