/*
 * Stand-in for the Alipay SDK's PayTask: pays an order string through Alipay. With no Alipay
 * here, every order is answered unpaid (resultStatus 6001, cancelled). Only a test may set the
 * next answer (setNextResultStatus).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static String nextStatus;
    /** The last order string handed over, "" before any. */
    public static volatile String lastOrder = "";

    public PayTask(Activity activity) {
    }

    /** For tests: the resultStatus the next payment answers with ("9000" paid). */
    public static synchronized void setNextResultStatus(String status) {
        nextStatus = status;
    }

    static synchronized String takeStatus() {
        String status = nextStatus;
        nextStatus = null;
        return status == null ? "6001" : status;
    }

    static String memoFor(String status) {
        if ("9000".equals(status)) {
            return "支付成功";
        }
        if ("6001".equals(status)) {
            return "用户中途取消";
        }
        return "支付未完成";
    }

    /** Pays the order; the map holds resultStatus, memo and result. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        // This returns at once without showing Alipay; the real payV2 blocks until the user
        // finishes paying.
        lastOrder = orderInfo == null ? "" : orderInfo;
        String status = takeStatus();
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", status);
        result.put("memo", memoFor(status));
        result.put("result", "");
        return result;
    }
}
