/*
 * Sends a mobile-bank payment request and stores any non-success reply as the payment result. The
 * constructor takes PayInfo from PayInfoHolder, using the hosting activity's payInfoKey.
 * buildMobileBankRequest adds session fields and the three caller strings to the basic parameters.
 * A successful reply is ignored.
 */
package com.zenbevio.secure.task;

import android.content.Context;

import com.zenbevio.secure.activity.BaseActivity;
import com.zenbevio.secure.res.Constants2;
import com.zenbevio.secure.http.RequestHelper;
import com.zenbevio.secure.model.BasicInfo;
import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.util.PayInfoHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileBankPayTask extends PayInfoTask {

    /**
     * context must be a BaseActivity because of the cast. The super call gets a null PayInfo,
     * which is replaced on the next line.
     */
    public MobileBankPayTask(final Context context) {
        super(context, null, Constants2.Strings.MOBILE_BANK_PAY);
        payInfo = PayInfoHolder.of(((BaseActivity) context).payInfoKey);
    }

    @Override
    protected Object doInBackground(Object... params) {
        return buildMobileBankRequest((String[]) params);
    }

    protected JSONObject buildMobileBankRequest(String... params) {
        // Each missing piece returns null, which sends BaseTask.handleResponse down its
        // null-response path.
        if (payInfo == null) {
            return null;
        }
        PayRequest payRequest = payInfo.getPayRequest();
        BasicInfo basicInfo = payInfo.getBasicInfo();
        if (payRequest == null || basicInfo == null) {
            return null;
        }

        // Parameters in order: bank code, application type, app information text.
        String bank_code = params[0];
        String applicationType = params[1];
        String appInfoStr = params[2];

        JSONObject content = RequestHelper
            .buildBasicParams(context, payRequest);
        if (content == null) {
            return null;
        }
        try {
            content.put("user_id", payRequest.user_id);
            content.put("oid_userno", basicInfo.oid_userno);
            content.put("user_login", basicInfo.user_login);
            content.put("token", basicInfo.token);

            content.put("return_url", payRequest.return_url);
            content.put("bank_code", bank_code);
            content.put("applicationType", applicationType);
            // appInformation is sent only when it is non-null and non-empty.
            if (appInfoStr != null && appInfoStr.length() > 0) {
                content.put("appInformation", appInfoStr);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return RequestHelper.sendPayRequest(context, content, payRequest,
            PayOrder2.TRANS_MOBILE_BANK_PAY);
    }

    @Override
    public void onSuccess(JSONObject response) {

    }

    @Override
    public void onResponse(JSONObject response, String code, String message) {
        // Every non-success reply is stored as a PayResult as it stands; payInfo must be non-null
        // by this point.
        payInfo.setPayResult(new PayResult(response.toString()));
    }
}
