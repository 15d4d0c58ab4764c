/*
 * Confirm step of plain token pay, launched by PlainPayTask with the sign-init domain; both
 * callbacks report to the same TokenPayActivity.
 */
package com.zenbevio.secure.bankcard;

import android.content.Context;

import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.model.TokenSignInitDomain;
import com.zenbevio.secure.task.pay.PayConfirmTask;

import org.json.JSONObject;

class PlainPayConfirmTask extends PayConfirmTask
{
    final PlainPayTask plainPayTask;
    final TokenSignInitDomain domain;

    PlainPayConfirmTask(PlainPayTask plainPayTask, Context context, PayRequest payRequest, TokenSignInitDomain domain)
    {
        super(context, payRequest);
        this.plainPayTask = plainPayTask;
        this.domain = domain;
    }

    @Override
    public void onPayResult(PayResult payResult)
    {
        // The pay result is not stored here; it makes the page open the SMS dialog for the card
        // held in domain.
        plainPayTask.page.showSmsDialog(domain);
    }

    @Override
    public void onResponse(JSONObject json, String retCode, String retMsg)
    {
        // The raw JSON becomes the PayInfo result through the page.
        plainPayTask.page.handleResult(json);
    }
}
