/*
 * Stand-in for the old WeChat SDK's response base (com.tencent.mm.sdk.modelbase.BaseResp):
 * WeChat's answer to a request; errCode 0 is success, -2 cancelled.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

}
