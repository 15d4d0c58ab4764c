/*
 * Sets the token pay confirm transaction on a BasePayTask; everything else comes from BasePayTask
 * or a subclass.
 */
package com.zenbevio.secure.task.pay;

import android.content.Context;

import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.task.PayOrder2;

/**
 * Confirms a plain token payment started by PayTask.
 */
public abstract class PayConfirmTask extends BasePayTask {

    public PayConfirmTask(Context context, PayRequest request) {
        super(context, request);
        setTransType(PayOrder2.TRANS_TOKEN_PAY_CONFIRM);
    }
}
