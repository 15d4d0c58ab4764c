/*
 * For pay_product "7" flows started in PayProxyActivity.onCreate, fetches the pay channel, stores
 * it in the request, and only then continues with the pay-init request, so basic info is requested
 * after pay_chnl is set.
 */
package com.zenbevio.secure.bankcard;

import android.content.Context;

import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.task.GetFundTypeTask;

class PayChannelCallback extends GetFundTypeTask {

    final PayProxyActivity owner;

    PayChannelCallback(PayProxyActivity payProxyActivity, Context context, PayInfo payInfo) {
        super(context, payInfo);
        owner = payProxyActivity;
    }

    @Override
    public void onPayChannel(String pay_chnl) {
        owner.payRequest.pay_chnl = pay_chnl;
        owner.requestBasicInfo();
    }
}
