/*
 * Creating an instance starts WeChat login straight away: the API is registered under APP_ID, and
 * a SendAuth request with userinfo scope and AUTH_STATE is sent.
 */
package com.talnono.app.wxapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenderix.fdtlib.util.ToastUtil;

/**
 * 微信授权登录：创建即发起授权，结果由微信回调后以 EventBusModel.LoginAuthEvent（"wx"）通知
 */
public class WxAuthInit {

    public static final String APP_ID = "YOUR_WX_APP_ID";
    /** 授权请求的标识，回调时校验 */
    public static final String AUTH_STATE = "znm_wx_login";

    private final IWXAPI api;

    public WxAuthInit(Context context) {
        api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);
        // Without WeChat installed, only a toast is shown and no request goes out, but api is
        // still set, so getApi never returns null.
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(context, "您还没有安装微信");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The callback can compare the returned state with AUTH_STATE to match the response to
        // this request.
        req.state = AUTH_STATE;
        api.sendReq(req);
    }

    public IWXAPI getApi() {
        return api;
    }
}
