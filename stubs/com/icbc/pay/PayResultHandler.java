/*
 * Stand-in for the ICBC pay SDK's PayResultHandler: where the SDK leaves the outcome of the last
 * pay request, b the answer (PayResp) and c the error (ReqErr); both null while there is none.
 */
package com.icbc.pay;

import com.icbc.paysdk.model.PayResp;
import com.icbc.paysdk.model.ReqErr;

public class PayResultHandler {

    public static PayResp b;
    public static ReqErr c;

    private PayResultHandler() {
    }
}
