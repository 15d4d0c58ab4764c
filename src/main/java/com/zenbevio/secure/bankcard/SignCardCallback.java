/*
 * Plays the same role as PreCardSignCallback, but for a BankCardPayPage. It runs a card payment
 * and stores final results in PayInfo. On retry it opens a plain SMS dialog, and when extra data
 * is needed it opens a complete-pay-info dialog handled by CompleteCancelListener. A detailed
 * failure shows the PayFailure page. Error code "700315" is shown in a message dialog on the page
 * instead of going through the default error handling.
 */
package com.zenbevio.secure.bankcard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenbevio.secure.activity.BaseActivity;
import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.task.BankCardPayTask;
import com.zenbevio.secure.widget.SendSmsTimeCount;
import com.zenbevio.secure.widget.dialog.CompletePayInfoDialog;
import com.zenbevio.secure.widget.dialog.PaySmsDialog;

import org.json.JSONObject;

class SignCardCallback extends BankCardPayTask {

    /**
     * Card used by the dialogs. The constructor's card parameter goes to the superclass and
     * bankCard is kept here, so the two can differ.
     */
    final BankCard card;
    final BankCardPayPage owner;

    SignCardCallback(BankCardPayPage bankCardPayPage,
                     Context context, PayInfo payInfo, BankCard card,
                     String callbackUrl, BankCard bankCard) {
        super(context, payInfo, card, callbackUrl);
        this.owner = bankCardPayPage;
        this.card = bankCard;
    }

    @Override
    public void onPayResult(PayResult payResult) {
        payInfo.setPayResult(payResult);
    }

    @Override
    public void onRetry() {
        SendSmsTimeCount.getTimeCount(3).start();
        // Countdown 3 restarts before the SMS dialog is created and stored on the page.
        owner.paySmsDialog = new PaySmsDialog(owner.activity, payInfo, card, payInfo
                .getBasicInfo().mod_passwd, "");
        owner.paySmsDialog.show();
    }

    @Override
    public void onRetryWithData(JSONObject json) {
        // add_pay_para becomes an empty string when absent; the exit flag and the listener are set
        // after show.
        owner.mCompletePayInfoDialog = new CompletePayInfoDialog(context, payInfo,
                card, payInfo.getBasicInfo().mod_passwd, "",
                json.optString("add_pay_para"));
        owner.mCompletePayInfoDialog.show();
        // 设置点击exit按钮是否exit_sdk
        owner.mCompletePayInfoDialog.setExitSDK(true);
        owner.mCompletePayInfoDialog
                .setCompleteListner(new CompleteCancelListener(this));
    }

    @Override
    public void onPayDone() {

    }

    @Override
    public void onPasswordRequired(String s_bank_state) {
    }

    @Override
    public void onError(JSONObject json, String code, String msg) {
        // Only code "700315" is handled here, by showing msg; every other code goes to the base
        // handling.
        if ("700315".equals(code)) {
            owner.showMessageDialog(msg);
        } else {
            super.onError(json, code, msg);
        }
    }

    @Override
    public void onPayResultDetail(PayResult payResult, String result_state,
            String msg) {
        // Uses the same extras as the pre-card failure page: the parcelable PayResult,
        // result_state as the code, and the result's own message. The msg argument is not used.
        Intent intent = new Intent(owner.activity, BaseActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("PAY_RESULT_FAILURE", payResult);
        intent.putExtra("PAY_RESULT_RETCODE", result_state);
        intent.putExtra("PAY_RESULT_RETMSG", payResult.getRet_msg());
        intent.putExtra("activity_proxy", "PayFailure");
        intent.putExtras(bundle);
        owner.startPage(intent);
    }
}
