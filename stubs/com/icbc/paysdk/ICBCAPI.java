/*
 * Stand-in for the ICBC pay SDK's ICBCAPI: takes a pay request. With no ICBC app or pay page to
 * hand it to, every request is answered unpaid: PayResultHandler.c gets an error.
 */
package com.icbc.paysdk;

import android.app.Activity;

import com.icbc.pay.PayResultHandler;
import com.icbc.paysdk.model.PayReq;
import com.icbc.paysdk.model.ReqErr;

public class ICBCAPI {

    public void sendReq(Activity activity, PayReq req) {
        if (req == null) {
            PayResultHandler.b = null;
            PayResultHandler.c = new ReqErr("REQ_INVALID", "请求无效");
        } else {
            PayResultHandler.b = null;
            PayResultHandler.c = new ReqErr("UNPAID", "未完成支付");
        }
    }
}
