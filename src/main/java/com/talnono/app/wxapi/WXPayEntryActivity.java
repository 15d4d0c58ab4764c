/*
 * Receives WeChat Pay results: each intent, whether it starts the activity or arrives later, goes
 * to the WeChat API, which calls onResp. Only pay-type responses are forwarded as a WxPayResult on
 * the greenrobot EventBus, and the activity closes after any response.
 */
package com.talnono.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.talnono.znm.bean.EventBusModel;

import de.greenrobot.event.EventBus;

/**
 * 微信支付结果回调页：微信支付完成后由微信打开，以 EventBusModel.WxPayResult（0 为成功）通知支付页
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API is built in onCreate, so onNewIntent relies on onCreate having run first.
        api = WXAPIFactory.createWXAPI(this, WxAuthInit.APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updates the stored intent so later getIntent calls see the newest callback, not the
        // launching one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of other types are dropped without an event, but they still finish the
        // activity.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(new EventBusModel.WxPayResult(resp.errCode));
        }
        finish();
    }
}
