/*
 * Stand-in for the ICBC pay SDK's ReqErr: a pay request ICBC could not take, with the reason.
 */
package com.icbc.paysdk.model;

public class ReqErr {

    private final String errorType;
    private final String errorMsg;

    public ReqErr(String errorType, String errorMsg) {
        this.errorType = errorType;
        this.errorMsg = errorMsg;
    }

}
