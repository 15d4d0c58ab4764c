/*
 * Stand-in for the old WeChat SDK's request base (com.tencent.mm.sdk.modelbase.BaseReq).
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {

    public String transaction;

    public abstract int getType();

    /** Writes the request into the bundle sent to WeChat. */
    public void toBundle(Bundle bundle) {
        bundle.putInt("_wxapi_command_type", getType());
        bundle.putString("_wxapi_basereq_transaction", transaction);
    }
}
