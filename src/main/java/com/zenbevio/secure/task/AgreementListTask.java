/*
 * Fetches the agreement list for a bank and hands it to a subclass. doInBackground builds a JSON
 * request from the PayInfo's PayRequest and the bank code, then sends it through
 * RequestHelper.sendPayRequest. The reply reaches onResponse, which turns agreement_list into
 * AgreementInfo objects for onAgreementList. The pay_product value picks prod_id, and machine_id
 * comes from a hash of the user or else the device UUID.
 */
package com.zenbevio.secure.task;

import android.content.Context;
import android.text.TextUtils;

import com.zenbevio.secure.type.ChannelType;
import com.zenbevio.secure.util.DeviceInfo;
import com.zenbevio.secure.util.HashUtil;
import com.zenbevio.secure.http.RequestHelper;
import com.zenbevio.secure.model.AgreementInfo;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AgreementListTask extends BaseTask
{
    private PayInfo payInfo;
    private String bankCode;
    /**
     * Picks "A" or "B" for flag_pay_product, used only when pay_product is "6"; the constructor
     * always overwrites this true default.
     */
    private boolean flagA = true;

    public AgreementListTask(Context context, String progressMessage,
            PayInfo payInfo, String bankCode, boolean flagA)
    {
        super(context, progressMessage);
        this.payInfo = payInfo;
        this.bankCode = bankCode;
        this.flagA = flagA;
    }

    @Override
    protected Object doInBackground(Object[] objects)
    {
        return buildAgreementRequest((String[]) objects);
    }

    /**
     * Returns null with no network call when payInfo or its PayRequest is missing, and never reads
     * the varargs. Otherwise the JSON built below goes to sendPayRequest with a null transaction
     * type, and whatever that returns becomes the task result.
     */
    protected JSONObject buildAgreementRequest(String... objects)
    {
        if (payInfo == null)
        {
            return null;
        }

        PayRequest payRequest = payInfo.getPayRequest();

        if (payRequest == null)
        {
            return null;
        }

        JSONObject jobj = new JSONObject();
        try
        {
            jobj.put("api_version", "1.0");
            jobj.put("bank_code", bankCode);
            // pay_product "6" sends the repayment channel with flag A or B, "7" sends the fund
            // channel with the product code itself as the flag, and any other value sends the
            // phone channel.
            if (payRequest.pay_product.equals("6"))
            {
                jobj.put("prod_id", ChannelType.PAY_CHNL_REPAYMENT.getValue());
                String flag = flagA ? "A" : "B";
                jobj.put("flag_pay_product", flag);
            }
            else if (payRequest.pay_product.equals("7"))
            {
                jobj.put("prod_id", ChannelType.PAY_CHNL_FUND.getValue());
                jobj.put("flag_pay_product", payRequest.pay_product);
            }
            else
            {
                jobj.put("flag_pay_product", payRequest.pay_product);
                jobj.put("prod_id", ChannelType.PHONE_CHNL.getValue());
            }

            jobj.put("ver_sdk", "3.2.1.4");

            // Example: platform "p" and user_id "u" hash the UTF-8 bytes of "pu"; with an empty
            // platform, oid_partner takes its place. An empty user_id or an encoding failure
            // leaves this empty for the fallback below.
            String machine_id = "";

            if (!TextUtils.isEmpty(payRequest.user_id))
            {
                try
                {
                    if (TextUtils.isEmpty(payRequest.platform))
                    {
                        machine_id = (new HashUtil()).hash((payRequest.oid_partner + payRequest.user_id).getBytes("UTF-8"));
                    }
                    else
                    {
                        machine_id = (new HashUtil()).hash((payRequest.platform + payRequest.user_id).getBytes("UTF-8"));
                    }

                }
                catch (UnsupportedEncodingException e)
                {
                    machine_id = "";
                }
            }

            if (TextUtils.isEmpty(machine_id))
            {
                // Fallback when no user-based id could be made: the device UUID with every hyphen
                // removed.
                machine_id = DeviceInfo.getInstance(context).getDeviceUuid();
                machine_id = machine_id.replaceAll("-", "");
            }

            jobj.put("machine_id", machine_id);
            jobj.put("transcode", "8003");
        }
        catch (JSONException e)
        {
            // A JSONException keeps the fields already put, and the request is still sent.
            e.printStackTrace();
        }

        return RequestHelper.sendPayRequest(context, jobj, payRequest, null);
    }

    @Override
    public void onResponse(JSONObject jobj)
    {
        // A null reply skips the callback entirely; a reply without agreement_list still calls
        // onAgreementList with an empty list.
        if (jobj != null)
        {
            List<AgreementInfo> agreementInfos = new ArrayList<AgreementInfo>();
            JSONArray jsonArray = jobj.optJSONArray("agreement_list");

            if (jsonArray != null)
            {
                int size = jsonArray.length();
                // Declared outside the loop, so if reading element i fails, the previous element's
                // title and url are copied again; at index 0 it stays null and that entry's fields
                // are not set. Each array slot adds exactly one entry, so the list length equals
                // the array length.
                JSONObject jsonObject = null;
                for (int i = 0; i < size; i++)
                {
                    try
                    {
                        jsonObject = jsonArray.getJSONObject(i);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    AgreementInfo agreementInfo = new AgreementInfo();

                    if (jsonObject != null)
                    {
                        agreementInfo.title = jsonObject.optString("agreement_title", "");
                        agreementInfo.url = jsonObject.optString("agreement_url", "");
                    }
                    agreementInfos.add(agreementInfo);
                }
            }
            this.onAgreementList(agreementInfos);
        }
    }

    @Override
    public void onSignResponse(JSONObject jobj, String retCode, String retMsg)
    {
    }

    public abstract void onAgreementList(List agreementInfos);

}
