package com.talnono.znm.lianlianpay.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.zenbevio.secure.activity.BaseActivity;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.util.PayInfoHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts a payment in the bank-card pay module. The module's result (a JSON string with ret_code
 * and ret_msg) comes back to the handler as msg.obj, with msg.what set to the given code.
 */
public class MobileSecurePayer {

    /** Pay product of authentication pay: the card is bound to the user's identity. */
    static final String PRODUCT_AUTH = "1";

    /**
     * Starts an authentication payment of the signed order (JSON).
     *
     * @return false when the order is not a JSON object, so nothing was started
     */
    public boolean payNewAuth(String order, Handler handler, int what, Context context, boolean isTestMode) {
        // True means the pay screen was started, not that the payment succeeded.
        JSONObject json;
        try {
            json = new JSONObject(order);
        } catch (JSONException e) {
            return false;
        }
        PayRequest request = PayRequest.fromJson(json, null);
        // Set after parsing, so these override whatever the order JSON holds.
        request.pay_product = PRODUCT_AUTH;
        request.isTestMode = isTestMode;
        // The handler travels under this key, since an Intent cannot carry it; the pay screen
        // looks it up by key.
        String key = PayInfoHolder.put(new PayInfo(request, handler, what));

        Intent intent = new Intent(context, BaseActivity.class);
        intent.putExtra(BaseActivity.EXTRA_PROXY, "PayProxy");
        intent.putExtra(BaseActivity.EXTRA_PAY_INFO_KEY, key);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }
}
