/*
 * Base for payment tasks that share one request shape and one result path. buildPayRequest creates
 * the envelope, passes it with the order data to mergeFields, lets a subclass add fields in
 * appendParams, and sends it under the type set by setTransType. onResponse picks the notify
 * object out of the reply and gives it to onPayResult.
 */
package com.zenbevio.secure.task.pay;

import android.content.Context;

import com.zenbevio.secure.http.RequestHelper;
import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.task.BaseTask;
import com.zenbevio.secure.task.PayOrder2;

import org.json.JSONObject;

public abstract class BasePayTask extends BaseTask
{
    /**
     * Null until setTransType is called; the subclasses here call it in their constructors, so it
     * is set before the task runs.
     */
    private PayOrder2 transType;
    private String tag = BasePayTask.class.toString();
    protected PayRequest payRequest;

    public BasePayTask(Context context, PayRequest payRequest)
    {
        super(context);
        this.payRequest = payRequest;
    }

    public BasePayTask(Context context, PayRequest payRequest, String progressMessage)
    {
        super(context, progressMessage);
        this.payRequest = payRequest;
    }

    @Override
    protected Object doInBackground(Object[] objects)
    {
        return buildPayRequest((String[]) objects);
    }

    protected JSONObject buildPayRequest(String... objects)
    {
        // 首先建立总的请求对象
        JSONObject jsonObject = RequestHelper.buildRequestEnvelope(context, payRequest);
        mergeFields(jsonObject, payRequest.mPayOrder);
        // 再根据特例进行不同的请求
        appendParams(jsonObject, objects);

        return RequestHelper.sendPayRequest(context, jsonObject, payRequest, transType);
    }

    public void setTransType(PayOrder2 transType)
    {
        this.transType = transType;
    }

    public abstract void onPayResult(PayResult payResult);

    @Override
    public void onResponse(JSONObject jobj) {
        // sign_notify wins over pay_notify; if neither is present, the whole reply becomes the
        // PayResult. jobj must be non-null.
        JSONObject jobj2 = jobj.optJSONObject("sign_notify");
        if (jobj2 == null)
        {
            jobj2 = jobj.optJSONObject("pay_notify");
        }

        onPayResult(jobj2 != null ? new PayResult(jobj2.toString()) : new PayResult(jobj.toString()));
    }

    /**
     * Empty by default; overriders receive the task's execute arguments.
     */
    protected  void appendParams(JSONObject jsonObject, String... objects) {

    }
}
