/*
 * Stand-in for the old WeChat SDK's API (com.tencent.mm.sdk.openapi.IWXAPI).
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** @return false when WeChat is not installed or the request is not sent */
    boolean sendReq(BaseReq req);
}
