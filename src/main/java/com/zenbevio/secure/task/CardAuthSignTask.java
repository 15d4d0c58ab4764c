/*
 * Sends a card authentication-and-sign request and reports the outcome through onAuthSuccess or
 * the base handling. doInBackground builds the body from the basic parameters, five positional
 * strings, the token of the PayInfo's SignCardMode and, when given, a BankItem's card details,
 * then sends it with TRANS_CARDAUTHSIGN. The reply is handled in onSignResponse, while onResponse
 * is empty.
 */
package com.zenbevio.secure.task;

import android.content.Context;

import com.zenbevio.secure.http.RequestHelper;
import com.zenbevio.secure.model.BankItem;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.model.SignCardMode;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CardAuthSignTask extends BaseTask
{
    protected PayInfo payInfo = null;
    private Context context2;
    private PayRequest payRequest;
    private BankItem bankItem;

    /**
     * payInfo must be non-null, since its PayRequest is read here once and reused for every
     * request.
     */
    public CardAuthSignTask(Context context, PayInfo payInfo, String url2)
    {
        super(context, url2);
        this.context2 = context;
        this.payInfo = payInfo;
        this.payRequest = payInfo.getPayRequest();
    }

    public CardAuthSignTask(Context context, PayInfo payInfo, String url2, BankItem bankItem)
    {
        super(context, url2);
        this.context2 = context;
        this.payInfo = payInfo;
        this.payRequest = payInfo.getPayRequest();
        if (bankItem != null)
        {
            this.bankItem = bankItem;
        }
    }

    @Override
    protected Object doInBackground(Object[] objects)
    {
        return buildCardAuthRequest((String[]) objects);
    }

    /**
     * Expects at least five strings in this order: verify code, bound phone, validate, cvv2,
     * oid_userno; fewer throws ArrayIndexOutOfBoundsException. The SignCardMode must already be
     * set on payInfo, because its token is read.
     */
    protected JSONObject buildCardAuthRequest(String... objects)
    {
        String verifyCode = objects[0];
        String userPhone = objects[1];
        String validate = objects[2];
        String cvv2 = objects[3];
        String oid_userno = objects[4];
        SignCardMode mSignCardMode = this.payInfo.getmSignCardMode();
        JSONObject jsonObject = RequestHelper.buildBasicParams(context2, payRequest);

        try
        {
            jsonObject.put("oid_userno", oid_userno);
            jsonObject.put("verify_code", verifyCode);
            jsonObject.put("bind_mob", userPhone);
            jsonObject.put("validate", validate);
            jsonObject.put("cvv2", cvv2);
            jsonObject.put("token", mSignCardMode.token);
            if (bankItem != null)
            {
                // 传递鉴权的卡信息
                jsonObject.put("card_no", bankItem.card_no);
                jsonObject.put("cardtype", bankItem.cardtype);
                jsonObject.put("id_type", bankItem.id_type);
                jsonObject.put("id_no", bankItem.id_no);
                jsonObject.put("acct_name", bankItem.acct_name);
                jsonObject.put("bankcode", bankItem.bankcode);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return RequestHelper.sendPayRequest(context2, jsonObject, payRequest, PayOrder2.TRANS_CARDAUTHSIGN);
    }

    public abstract void onAuthSuccess();

    @Override
    public void onResponse(JSONObject jobj)
    {
    }

    @Override
    public void onSignResponse(JSONObject jobj, String retCode, String retMsg)
    {
        // A retCode ending in "888888" goes only to onAuthSuccess and skips the base handling;
        // retCode must be non-null.
        if (retCode.endsWith("888888"))
        {
            /**
             * 如果是鉴权绑卡返回
             */
            this.onAuthSuccess();
        }
        else
        {
            // For any other code, handleBinaryHelp runs first when binary_help contains a "1"
            // anywhere, and then the base class handles the code and message.
            String binaryHelp = jobj.optString("binary_help", "");
            if (binaryHelp.indexOf("1") >= 0)
            {
                this.handleBinaryHelp(jobj);
            }

            super.onSignResponse(jobj, retCode, retMsg);
        }

    }

    /**
     * Empty hook for subclasses, called only from the non-success path of onSignResponse.
     */
    public void handleBinaryHelp(org.json.JSONObject jobj)
    {

    }
}
