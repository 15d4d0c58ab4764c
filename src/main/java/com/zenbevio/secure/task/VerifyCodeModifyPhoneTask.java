/*
 * Submits the verification code that confirms a phone-number change for an agreement, sent with
 * TRANS_VERIFYCODE_MODIY_PHONE_NUM. The request joins the basic parameters with oid_userno and
 * token from BasicInfo, and onResponse is overridden with an empty body.
 */
package com.zenbevio.secure.task;

import android.content.Context;

import com.zenbevio.secure.http.RequestHelper;
import com.zenbevio.secure.model.BasicInfo;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyCodeModifyPhoneTask extends PayInfoTask
{

    public VerifyCodeModifyPhoneTask(Context context, PayInfo payInfo)
    {
        super(context);
        this.payInfo = payInfo;
    }

    @Override
    protected Object doInBackground(Object[] objects)
    {
        return buildVerifyCodeRequest((String[]) objects);

    }

    /**
     * Expects objects[0] to be the agreement number and objects[1] the verification code, in that
     * order. Returns null without sending when payInfo, its PayRequest, BasicInfo or the basic
     * parameters are missing.
     */
    protected JSONObject buildVerifyCodeRequest(String... objects)
    {
        if (payInfo == null)
        {
            return null;
        }
        PayRequest payRequest = payInfo.getPayRequest();
        BasicInfo basicInfo = payInfo.getBasicInfo();

        if (payRequest == null || basicInfo == null)
        {
            return null;
        }
        String agreeNo = objects[0];
        String verifyCode = objects[1];

        JSONObject jobj = RequestHelper.buildBasicParams(context, payRequest);
        if (jobj == null)
            return null;

        try
        {
            jobj.put("oid_userno", basicInfo.oid_userno);
            jobj.put("token", basicInfo.token);
            jobj.put("verify_code", verifyCode);
            jobj.put("no_agree", agreeNo);
        }
        catch (JSONException e)
        {

            e.printStackTrace();
        }
        return RequestHelper.sendPayRequest(context, jobj, payRequest,
                PayOrder2.TRANS_VERIFYCODE_MODIY_PHONE_NUM);
    }

    @Override
    public void onResponse(JSONObject jobj)
    {
    }

}
