/*
 * Base for the network tasks. It shows a progress dialog before the background work when a message
 * is set. When the result arrives, it dismisses the dialog and sends the JSON reply to onSuccess
 * or onResponse according to its result code. Subclasses implement doInBackground and must return
 * a JSONObject or null, because onPostExecute casts the result. putIfPresent and mergeFields copy
 * values while skipping empty ones, and systemErrorResponse builds a local error reply in the same
 * shape as a server reply.
 */
package com.zenbevio.secure.task;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenbevio.secure.http.RequestHelper;
import com.zenbevio.secure.util.CommonUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseTask extends AsyncTaskBase {
    /**
     * When empty, onPreExecute shows no dialog.
     */
    String progressMessage = "";
    public Context context;

    public void onSuccess(JSONObject response) {
        onResponse(response);
    }

    /**
     * Default for non-success codes: shows the reply's message as a short toast.
     */
    public void onResponse(JSONObject response, String code, String message) {
        CommonUtils.showToast(context, message, Toast.LENGTH_SHORT);
    }

    public BaseTask(Context context, String progressMessgs) {
        super();
        this.context = context;
        progressMessage = progressMessgs;
    }

    /**
     * A resource id of 0 leaves the message empty, so no dialog is shown.
     */
    public BaseTask(Context context, int progressMessgsId) {
        this.context = context;
        if (progressMessgsId != 0) {
            progressMessage = context.getString(progressMessgsId);
        }
    }

    public BaseTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPostExecute(Object result) {
        // A non-JSONObject result from doInBackground would throw ClassCastException here.
        JSONObject resObj = (JSONObject) result;
        handleResponse(resObj);
    }

    /**
     * Assigned only when onPreExecute manages to show a dialog; otherwise it stays null and
     * dismissal is skipped.
     */
    private Dialog progressDialog;

    // merge JSONObject
    protected void mergeFields(JSONObject base, JSONObject newobj) {
        // Each key of newobj is copied into base as a string, and empty values are skipped. For
        // example, newobj {"a":"1","b":""} sets a to "1" and leaves any existing b in base
        // unchanged.
        if (newobj != null) {
            String key = "";
            Iterator<String> it = newobj.keys();
            while (it.hasNext()) {
                key = it.next();
                try {
                    putIfPresent(base, key, newobj.optString(key, ""));
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    protected void handleResponse(JSONObject response) {
        // hide and dismiss run first; any exception from dismiss is swallowed so that dispatch
        // still happens.
        super.onPostExecute(response);
        if (progressDialog != null) {
            progressDialog.hide();
            try {
                progressDialog.dismiss();
            } catch (final Exception e) {
            }
        }
        if (response != null) {
            String code = response.optString("", "");
            String message = response.optString("", "");

            // Only these three success codes reach onSuccess; every other code, including a
            // missing one, goes to onResponse.
            if (ResultCode.SUCCESS.code.equals(code)
                    || ResultCode.SUCCESS_API.code.equals(code)
                    || ResultCode.SUCCESS_SEND_SMS.code.equals(code)) {
                onSuccess(response);
            } else {
                onResponse(response, code, message);
            }
        } else {
            try {
                JSONObject defaultRet = new JSONObject("");
                onResponse(defaultRet, defaultRet.optString(""), "");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    protected void putIfPresent(JSONObject obj, String key, String value)
            throws JSONException {
        // TextUtils.isEmpty is true for both null and "", so neither is stored.
        if (!TextUtils.isEmpty(value)) {
            obj.put(key, value);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // If showing the dialog fails, the exception is swallowed and the task goes on without a
        // dialog.
        if (!CommonUtils.isEmpty(progressMessage)) {
            try {
                progressDialog = ProgressDialog.show(context, "",
                    progressMessage);
            } catch (final Exception e) {
            }
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    /**
     * Combines ResultCode.SYSTEM_ERROR's code and message into response text and parses it with
     * RequestHelper.parseResponse.
     */
    protected JSONObject systemErrorResponse() {
        return RequestHelper.parseResponse(("" + ResultCode.SYSTEM_ERROR.code
                                            + ""
                                            + ResultCode.SYSTEM_ERROR.message + ""));
    }
}
