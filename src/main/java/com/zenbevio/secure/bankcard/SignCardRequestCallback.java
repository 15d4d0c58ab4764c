/*
 * Handles the sign-card request that PayProxyActivity.onCreate starts in sign mode. On success it
 * stores the SignCardMode in PayInfo and builds a BasicInfo from its token and trader name. It
 * sets that BasicInfo on both the activity and PayInfo, then opens the sign-card page. On error it
 * stores the server JSON as the PayResult.
 */
package com.zenbevio.secure.bankcard;

import android.content.Context;

import com.zenbevio.secure.model.BasicInfo;
import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.model.SignCardMode;
import com.zenbevio.secure.task.SignCardCallbackBase;

import org.json.JSONObject;

class SignCardRequestCallback extends SignCardCallbackBase {

    final PayProxyActivity owner;

    SignCardRequestCallback(PayProxyActivity payProxyActivity,
                            Context context, PayRequest payRequest, String signCardCallback) {
        super(context, payRequest, signCardCallback);
        owner = payProxyActivity;
    }

    @Override
    public void onSignCardMode(SignCardMode signCardMode) {
        super.onSignCardMode(signCardMode);
        owner.payInfo.setmSignCardMode(signCardMode);

        // A new BasicInfo replaces any earlier one; only token and name_trader are filled.
        owner.basicInfo = new BasicInfo();
        owner.basicInfo.token = signCardMode.token;
        owner.basicInfo.name_trader = signCardMode.name_trader;
        owner.payInfo.setBasicInfo(owner.basicInfo);
        owner.openSignCardPage();
    }

    @Override
    public void onError(JSONObject json, String code, String msg) {
        // super.onError is not called, so the base error handling does not run here.
        owner.payInfo.setPayResult(new PayResult(json.toString()));
    }
}
