/*
 * Starts a token sign flow as a BasePayTask with TRANS_TOKEN_SIGN_INIT and the token-sign progress
 * text. It then copies the PayResult's JSON into a new TokenSignInitDomain with
 * JsonMapper.populate and hands that to onTokenSignInit.
 */
package com.zenbevio.secure.task.pay;

import android.content.Context;

import com.zenbevio.secure.res.Constants2;
import com.zenbevio.secure.util.LogUtil;
import com.zenbevio.secure.util.JsonMapper;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.model.RequestBeans.TokenPayRequest;
import com.zenbevio.secure.model.TokenSignInitDomain;
import com.zenbevio.secure.task.PayOrder2;

public abstract class TokenSignInitTask extends BasePayTask
{
    private String tag = TokenSignInitTask.class.toString();


    public TokenSignInitTask(Context context, TokenPayRequest request)
    {
        super(context, request, Constants2.Strings.tokenSignText);
        this.setTransType(PayOrder2.TRANS_TOKEN_SIGN_INIT);

    }

    @Override
    public void onPayResult(PayResult payResult)
    {
        // Logged for every result, because BasePayTask.onResponse calls onPayResult for any reply
        // it receives.
        LogUtil.log(tag, "onSuccess: ");
        TokenSignInitDomain tokenSignInitDomain = new TokenSignInitDomain();
        JsonMapper.populate(payResult.toJsonObj(), tokenSignInitDomain);
        onTokenSignInit(tokenSignInitDomain);
    }

    public abstract void onTokenSignInit(TokenSignInitDomain tokenSignInitDomain);
}
