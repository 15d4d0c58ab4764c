/*
 * Stand-in for the old WeChat SDK's response base (com.tencent.mm.sdk.modelbase.BaseResp):
 * WeChat's answer to a request; errCode 0 is success, -2 cancelled.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public static final int ERR_OK = 0;
    public static final int ERR_USER_CANCEL = -2;

    public int errCode;
    public String errStr;
    public String transaction;

    /** Command type of the request this answers (5 for pay). */
    public abstract int getType();
}
