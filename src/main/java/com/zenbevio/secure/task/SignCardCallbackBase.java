/*
 * Runs the sign-card init request and turns its reply into a SignCardMode. doInBackground copies
 * every key of the order object onto the basic params, adds the pay product flag and sends them.
 * onSuccess reads the reply's fields and hands the result to onSignCardMode, which a subclass
 * overrides.
 */
package com.zenbevio.secure.task;

import android.content.Context;

import com.zenbevio.secure.http.RequestHelper;
import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.model.SignCardMode;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Starts signing a card in sign mode: sends the order and reads back the card and merchant data.
 */
public class SignCardCallbackBase extends BaseTask {

    protected PayRequest payRequest;

    public SignCardCallbackBase(Context context, PayRequest payRequest, String progressMessage) {
        super(context, progressMessage);
        this.payRequest = payRequest;
    }

    @Override
    protected Object doInBackground(Object... params) {
        JSONObject content = RequestHelper.buildBasicParams(context, payRequest);
        try {
            JSONObject order = payRequest.mPayOrder;
            // With no order object, only the basic params and the pay product flag are sent.
            if (order != null) {
                Iterator<String> it = order.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    // optString gives non-string values in their string form, so every order value
                    // goes out as text.
                    putIfPresent(content, key, order.optString(key, ""));
                }
            }
            putIfPresent(content, "flag_pay_product", payRequest.pay_product);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return RequestHelper.sendPayRequest(context, content, payRequest, PayOrder2.TRANS_SIGN_CARD_INIT);
    }

    @Override
    public void onSuccess(JSONObject response) {
        SignCardMode mode = new SignCardMode();
        // Each field missing from the reply becomes an empty string rather than null.
        mode.token = response.optString("token", "");
        mode.name_trader = response.optString("name_trader", "");
        mode.bankcode = response.optString("bankcode", "");
        mode.bankname = response.optString("bankname", "");
        mode.cardtype = response.optString("cardtype", "");
        mode.bank_para = response.optString("bank_para", "");
        mode.service_phone = response.optString("service_phone", "");
        JSONObject types = response.optJSONObject("idtype_list");
        // When the reply has no idtype_list object, mode.idtype_list keeps the value SignCardMode
        // gives it; otherwise it gets every key of that object with its value as a string.
        if (types != null) {
            Map<String, String> map = new HashMap<String, String>();
            Iterator<String> it = types.keys();
            while (it.hasNext()) {
                String key = it.next();
                map.put(key, types.optString(key, ""));
            }
            mode.idtype_list = map;
        }
        // The default hook does nothing, so the parsed data is dropped unless a subclass overrides
        // it.
        onSignCardMode(mode);
    }

    /** The server's sign data is ready. */
    public void onSignCardMode(SignCardMode signCardMode) {
    }
}
