/*
 * Sets the token pay transaction on a BasePayTask; the init and confirm tasks use the same path
 * with other codes.
 */
package com.zenbevio.secure.task.pay;

import android.content.Context;

import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.task.PayOrder2;

/**
 * Pays with a token after token signing.
 */
public abstract class TokenPayTask extends BasePayTask {

    public TokenPayTask(Context context, PayRequest request) {
        super(context, request);
        setTransType(PayOrder2.TRANS_TOKEN_PAY);
    }
}
