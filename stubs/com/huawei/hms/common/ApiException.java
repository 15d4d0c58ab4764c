/*
 * Stand-in for the Huawei services error (com.huawei.hms.common.ApiException).
 */
package com.huawei.hms.common;

public class ApiException extends Exception {

    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
    }
}
