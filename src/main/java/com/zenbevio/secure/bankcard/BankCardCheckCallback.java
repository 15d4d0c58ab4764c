/*
 * Handles the result of the card-number check that PayProxyActivity.dispatchPayFlow starts with
 * the first ten digits of the requested card number. On failure it writes a fixed or
 * server-supplied PayResult into the shared PayInfo. When a bank list loads, each entry is
 * compared against the requested card's length, and the hosting activity is replaced by the
 * PayMain page only if no entry mismatches.
 */
package com.zenbevio.secure.bankcard;

import android.content.Context;
import android.content.Intent;

import com.zenbevio.secure.activity.BaseActivity;
import com.zenbevio.secure.model.BankItem;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.task.CardNoCheckTask;
import com.zenbevio.secure.task.ResultCode;
import com.zenbevio.secure.util.CommonUtils;

import java.util.List;

import org.json.JSONObject;

class BankCardCheckCallback extends CardNoCheckTask {

    /**
     * Activity whose payRequest supplies bank_no and pay_product, and whose activity field is used
     * for navigation.
     */
    final PayProxyActivity owner;

    BankCardCheckCallback(PayProxyActivity payProxyActivity, Context context, PayInfo payInfo,
                          String callbackUrl) {
        super(context, payInfo, callbackUrl);
        owner = payProxyActivity;
    }

    @Override
    public void onCheckFailed() {
        payInfo.setPayResult(new PayResult("{'ret_code':'1008','ret_msg':'\u94f6\u884c\u5361\u53f7\u65e0\u6548'}"));
    }

    @Override
    public void onError(JSONObject json, String code, String msg) {
        // A not-supported-card code passes the server's own JSON through unchanged and returns
        // before the base handling runs.
        if (!CommonUtils.isEmpty(code) && ResultCode.NOT_SUPPORT_BANKCARD.code.equals(code)) {
            payInfo.setPayResult(new PayResult(
                    json.toString()));
            return;
        }

        // For pay_product "2" a fixed result is stored first, and the base onError still runs
        // afterwards.
        if (owner.payRequest.pay_product.equals("2")) {
            payInfo.setPayResult(new PayResult("{'ret_code':'1008','ret_msg':'\u94f6\u884c\u5361\u53f7\u65e0\u6548'}"));
        }
        super.onError(json, code, msg);
    }

    @Override
    public void onCardListLoaded(List bankList,
                                 boolean bankListMode, String cardNo) {
        for (int i = 0; i < bankList.size(); i++) {
            BankItem bankItem = (BankItem) bankList.get(i);
            // Compares the digit count of payRequest.bank_no, as a decimal string, with each
            // item's cardlength. For example, a 19-digit number passes only items whose cardlength
            // is "19". The first mismatch stores a result and returns, so no page opens. An empty
            // list skips the loop and goes straight to PayMain.
            if (!String.valueOf(owner.payRequest.bank_no.length()).equals(bankItem.cardlength)) {
                payInfo.setPayResult(new PayResult("{'ret_code':'3005','ret_msg':'\u8be5\u5361\u6682\u4e0d\u652f\u6301\uff0c\u8bf7\u4f7f\u7528\u5176\u4ed6\u94f6\u884c\u5361'}"));
                return;
            }
        }

        // Starts BaseActivity with the PayMain proxy name, then finishes the current activity so
        // it does not stay underneath.
        Intent intent = new Intent(owner.activity, BaseActivity.class);
        intent.putExtra("activity_proxy",
                "PayMain");
        owner.activity.startActivity(intent);
        owner.activity.finish();
    }
}
