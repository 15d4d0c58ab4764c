/*
 * Stand-in for the ICBC pay SDK's PayResp: ICBC's answer to a pay request. Trade code "1" is
 * paid, "4" cancelled, anything else failed.
 */
package com.icbc.paysdk.model;

public class PayResp {

    private String tranCode;

    public String getTranCode() {
        return tranCode;
    }
}
