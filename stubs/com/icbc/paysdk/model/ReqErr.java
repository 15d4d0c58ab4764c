/*
 * Stand-in for the ICBC pay SDK's ReqErr: a pay request ICBC could not take, with the reason.
 */
package com.icbc.paysdk.model;

public class ReqErr {

    public ReqErr(String errorType, String errorMsg) {
    }
}
