/*
 * Pay step after SignInitTask in pre-signing mode; it reaches the page through signInitTask.page
 * and works like PlainPayConfirmTask.
 */
package com.zenbevio.secure.bankcard;

import android.content.Context;

import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.model.TokenSignInitDomain;
import com.zenbevio.secure.task.pay.TokenPayTask;

import org.json.JSONObject;

class SignPayTask extends TokenPayTask
{
    final SignInitTask signInitTask;
    final TokenSignInitDomain domain;

    SignPayTask(SignInitTask signInitTask, Context context, PayRequest payRequest, TokenSignInitDomain domain)
    {
        super(context, payRequest);
        this.signInitTask = signInitTask;
        this.domain = domain;
    }

    @Override
    public void onPayResult(PayResult payResult)
    {
        // A pay result opens the SMS dialog for the card in the init domain instead of being
        // stored.
        signInitTask.page.showSmsDialog(domain);
    }

    @Override
    public void onResponse(JSONObject json, String retCode, String retMsg)
    {
        // The response JSON is stored as the pay result.
        signInitTask.page.handleResult(json);
    }
}
