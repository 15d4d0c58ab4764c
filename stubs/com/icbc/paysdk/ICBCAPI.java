/*
 * Stand-in for the ICBC pay SDK's ICBCAPI: takes a pay request. With no ICBC app or pay page to
 * hand it to, every request is answered unpaid: PayResultHandler.c gets an error. Only a test may
 * set the next answer (setNextResponse).
 */
package com.icbc.paysdk;

import android.app.Activity;

import com.icbc.pay.PayResultHandler;
import com.icbc.paysdk.model.PayReq;
import com.icbc.paysdk.model.PayResp;
import com.icbc.paysdk.model.ReqErr;

import java.util.ArrayList;
import java.util.List;

public class ICBCAPI {

    private static PayResp nextResponse;
    private final List<PayReq> sent = new ArrayList<PayReq>();

    /** For tests: the answer the next request gets instead of the unpaid error. */
    public static synchronized void setNextResponse(PayResp response) {
        nextResponse = response;
    }

    public void sendReq(Activity activity, PayReq req) {
        sent.add(req);
        PayResp response;
        synchronized (ICBCAPI.class) {
            response = nextResponse;
            nextResponse = null;
        }
        if (req == null) {
            PayResultHandler.b = null;
            PayResultHandler.c = new ReqErr("REQ_INVALID", "请求无效");
        } else if (response != null) {
            PayResultHandler.b = response;
            PayResultHandler.c = null;
        } else {
            PayResultHandler.b = null;
            PayResultHandler.c = new ReqErr("UNPAID", "未完成支付");
        }
    }

    /** The requests this API took, oldest first. */
    public List<PayReq> getSentRequests() {
        return new ArrayList<PayReq>(sent);
    }
}
