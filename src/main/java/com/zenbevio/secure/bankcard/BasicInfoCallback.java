/*
 * Handles the pay-init request that PayProxyActivity.requestBasicInfo starts. On success it stores
 * the returned BasicInfo in the shared PayInfo, copies it into the activity, and continues with
 * dispatchPayFlow, which reads that field. On error it maps four ResultCode values to fixed
 * PayResult JSON strings, passes other server errors through, and falls back to a fixed result
 * otherwise.
 */
package com.zenbevio.secure.bankcard;

import android.content.Context;

import com.zenbevio.secure.model.BasicInfo;
import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.task.PayInitTask;
import com.zenbevio.secure.task.ResultCode;
import com.zenbevio.secure.util.CommonUtils;

import org.json.JSONObject;

class BasicInfoCallback extends PayInitTask {
    final PayProxyActivity owner;

    BasicInfoCallback(PayProxyActivity payProxyActivity, Context context, PayRequest payRequest,
                      String payInitApi) {
        super(context, payRequest, payInitApi);
        this.owner = payProxyActivity;
    }

    @Override
    public void onInfoLoaded(BasicInfo basicInfo) {
        super.onInfoLoaded(basicInfo);
        owner.payInfo.setBasicInfo(basicInfo);
        // The activity field is read back from PayInfo, so both hold what getBasicInfo returns;
        // dispatchPayFlow needs it set before it is called.
        owner.basicInfo = owner.payInfo.getBasicInfo();
        owner.dispatchPayFlow();
    }

    @Override
    public void onError(JSONObject json, String code, String msg) {

        // The named codes are tested first, in this order. Only an unrecognised code with both
        // code and msg non-empty keeps the server JSON. For example, code "X" with an empty msg
        // falls to the fixed fallback. This onError does not call super.onError.
        if (ResultCode.CODE_PAY_SIGN_INVALID.code
                .equals(code)) {
            owner.payInfo
                    .setPayResult(new PayResult(
                            "{'ret_code':'1001','ret_msg':'\u5546\u6237\u8bf7\u6c42\u7b7e\u540d\u9519\u8bef'}"));
        } else if (ResultCode.NETWORK_CONN_TIMEOUT.code
                .equals(code)) {
            owner.payInfo
                    .setPayResult(new PayResult(
                            "{'ret_code':'1009','ret_msg':'\u7f51\u7edc\u8fde\u63a5\u8d85\u65f6\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e'}"));
        } else if (ResultCode.TRADER_APP_ID_ILLEGAL.code
                .equals(code)) {
            owner.payInfo
                    .setPayResult(new PayResult(
                            "{'ret_code':'1010','ret_msg':'\u8be5app[app_id]\u672a\u5728\u8fde\u8fde\u652f\u4ed8\u62a5\u5907'}"));
        } else if (ResultCode.SIGN_CARD_UNSUPPORT.code
                .equals(code)) {
            owner.payInfo
                    .setPayResult(new PayResult(
                            "{'ret_code':'1008','ret_msg':'\u94f6\u884c\u5361\u53f7\u65e0\u6548'}"));
        } else if (!CommonUtils.isEmpty(code) && !CommonUtils.isEmpty(msg)) {
            owner.payInfo.setPayResult(new PayResult(json
                    .toString()));
        } else {
            owner.payInfo.setPayResult(new PayResult(
                    "{'ret_code':'9999','ret_msg':'\u4ea4\u6613\u5f02\u5e38\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d'}"));
        }
    }
}
