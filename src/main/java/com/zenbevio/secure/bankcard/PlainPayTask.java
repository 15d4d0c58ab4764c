/*
 * First step of plain, non pre-signing token pay started by TokenPayActivity. A sign-init domain
 * chains PlainPayConfirmTask with the page's request; a response runs the base handling and then
 * stores the JSON as the pay result.
 */
package com.zenbevio.secure.bankcard;

import android.content.Context;

import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.model.TokenSignInitDomain;
import com.zenbevio.secure.task.pay.PayTask;

import org.json.JSONObject;

class PlainPayTask extends PayTask
{
    final TokenPayActivity page;

    PlainPayTask(TokenPayActivity page, Context context, PayRequest payRequest)
    {
        super(context, payRequest);
        this.page = page;
    }

    @Override
    public void onTokenSignInit(TokenSignInitDomain domain)
    {
        new PlainPayConfirmTask(this, page.activity, page.payRequest, domain).launch();
    }

    @Override
    public void onResponse(JSONObject json, String retCode, String retMsg)
    {
        // Base handling runs before the page stores the response.
        super.onResponse(json, retCode, retMsg);
        page.handleResult(json);
    }
}
