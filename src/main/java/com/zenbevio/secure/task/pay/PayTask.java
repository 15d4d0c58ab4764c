/*
 * Runs the token pay init transaction and turns its result into a TokenSignInitDomain for
 * onTokenSignInit.
 */
package com.zenbevio.secure.task.pay;

import android.content.Context;

import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.model.TokenSignInitDomain;
import com.zenbevio.secure.task.PayOrder2;
import com.zenbevio.secure.util.JsonMapper;

/**
 * First step of a plain token payment; the reply's card data comes back as a TokenSignInitDomain.
 */
public abstract class PayTask extends BasePayTask {

    public PayTask(Context context, PayRequest request) {
        super(context, request);
        setTransType(PayOrder2.TRANS_TOKEN_PAY_INIT);
    }

    @Override
    public void onPayResult(PayResult payResult) {
        TokenSignInitDomain domain = new TokenSignInitDomain();
        // The result is turned back into JSON and mapped onto a new domain object, so subclasses
        // get the domain instead of the raw PayResult.
        JsonMapper.populate(payResult.toJsonObj(), domain);
        onTokenSignInit(domain);
    }

    public abstract void onTokenSignInit(TokenSignInitDomain domain);
}
