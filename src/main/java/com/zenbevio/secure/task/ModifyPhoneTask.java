/*
 * Changes the phone number bound to a bank card and reports the server's code and message to
 * onPhoneModified. The request carries oid_userno and token from BasicInfo, the new phone, and
 * either the card's agreement number or its full identity. It is sent with TRANS_MODIFY_PHONE_NUM.
 */
package com.zenbevio.secure.task;

import android.content.Context;
import android.text.TextUtils;

import com.zenbevio.secure.http.RequestHelper;
import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.BasicInfo;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayRequest;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ModifyPhoneTask extends PayInfoTask
{
    private BankCard bankCard;

    public ModifyPhoneTask(Context context, PayInfo payInfo, BankCard bankCard)
    {
        super(context);
        // payInfo is inherited from PayInfoTask and is set here, after the superclass constructor
        // has run.
        this.payInfo = payInfo;
        this.bankCard = bankCard;
    }

    @Override
    protected Object doInBackground(Object[] objects)
    {
        return this.buildModifyPhoneRequest((String[]) objects);
    }

    /**
     * objects[0] is the new phone number. Returns null before any request when payInfo, bankCard,
     * the PayRequest, BasicInfo or the basic parameters are missing.
     */
    protected JSONObject buildModifyPhoneRequest(String... objects)
    {
        if (payInfo == null || bankCard == null)
        {
            return null;
        }

        PayRequest payRequest = payInfo.getPayRequest();
        BasicInfo basicInfo = payInfo.getBasicInfo();

        if (payRequest == null || basicInfo == null)
        {
            return null;
        }

        JSONObject jobj = RequestHelper.buildBasicParams(context, payRequest);

        if (jobj == null)
        {
            return null;
        }

        String phone = objects[0];

        try
        {
            // An agreement number alone identifies the card; only without one are the account
            // number, holder name, id type and id number sent.
            if (!TextUtils.isEmpty(bankCard.agreementno))
            {
                jobj.put("no_agree", bankCard.agreementno);
            }
            else
            {
                jobj.put("bank_acct", bankCard.cardno);
                jobj.put("acct_name", bankCard.acctname);
                jobj.put("id_type", bankCard.idtype);
                jobj.put("id_no", bankCard.idCard);
            }

            jobj.put("oid_userno", basicInfo.oid_userno);
            jobj.put("token", basicInfo.token);
            jobj.put("bind_mob", phone);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return RequestHelper.sendPayRequest(context, jobj, payRequest, PayOrder2.TRANS_MODIFY_PHONE_NUM);
    }

    @Override
    public void onSignResponse(org.json.JSONObject jobj, String retCode, String retMsg)
    {
        // Every return code, success or not, goes to onPhoneModified, and the base class handling
        // is not called.
        this.onPhoneModified(retCode, retMsg);
    }

    public abstract void onPhoneModified(String retCode, String retMsg);

}
