/*
 * First step of pre-signing token pay: the sign-init domain chains SignPayTask with the page's
 * request, and each response JSON is stored as the pay result through
 * TokenPayActivity.handleResult.
 */
package com.zenbevio.secure.bankcard;

import android.content.Context;

import com.zenbevio.secure.model.RequestBeans.TokenPayRequest;
import com.zenbevio.secure.model.TokenSignInitDomain;
import com.zenbevio.secure.task.pay.TokenSignInitTask;

import org.json.JSONObject;

class SignInitTask extends TokenSignInitTask
{
    final TokenPayActivity page;

    SignInitTask(TokenPayActivity page, Context context, TokenPayRequest payRequest)
    {
        super(context, payRequest);
        this.page = page;
    }

    @Override
    public void onTokenSignInit(TokenSignInitDomain initInfo)
    {
        new SignPayTask(this, page.activity, page.payRequest, initInfo).launch();
        
    }

    @Override
    public void onResponse(JSONObject json, String retCode, String retMsg)
    {
        page.handleResult(json);
    }
}
