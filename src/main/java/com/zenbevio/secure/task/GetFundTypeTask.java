/*
 * Asks the server for the pay channel of the PayRequest's fund number and passes it to
 * onPayChannel. doInBackground sends the basic parameters plus fund_no with TRANS_GET_FUND_TYPE,
 * and the parsed reply reaches onResponse.
 */
package com.zenbevio.secure.task;

import android.content.Context;

import com.zenbevio.secure.http.RequestHelper;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayRequest;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class GetFundTypeTask extends BaseTask
{
    private PayInfo payInfo;

    public GetFundTypeTask(Context context, PayInfo payInfo)
    {
        super(context);
        this.payInfo = payInfo;
    }

    @Override
    protected Object doInBackground(Object[] objects)
    {
        return buildFundTypeRequest((String[]) objects);
    }

    /**
     * Returns null with no request sent if payInfo, its PayRequest or the basic parameters are
     * missing; the varargs are ignored.
     */
    protected JSONObject buildFundTypeRequest(String... objects)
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

        JSONObject jsonObject = RequestHelper.buildBasicParams(context, payRequest);

        if (jsonObject == null)
            return null;

        try
        {
            jsonObject.put("fund_no", payRequest.fund_no);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return RequestHelper.sendPayRequest(context,
                jsonObject, payRequest, PayOrder2.TRANS_GET_FUND_TYPE);
    }

    @Override
    public void onResponse(JSONObject jobj)
    {
        // A null reply gives no callback; a missing payChnl is delivered as an empty string.
        if (jobj != null)
        {
            String payChannel = jobj.optString("payChnl", "");
            this.onPayChannel(payChannel);
        }
    }

    public abstract void onPayChannel(String payChannel);

}
