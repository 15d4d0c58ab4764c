/*
 * Runs a payment with an already bound card for PayProxyActivity.payWithCard and passes each
 * outcome back to that activity. Final results go into the shared PayInfo. A retry reopens the
 * pre-card SMS dialog, and a retry with extra data opens a complete-pay-info dialog whose listener
 * may open the SMS dialog later. A detailed failure opens the PayFailure page. Both dialogs are
 * stored in the activity's fields.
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
import com.zenbevio.secure.widget.dialog.PaySmsDialogPreCard;

import org.json.JSONObject;

class PreCardSignCallback extends BankCardPayTask {

    /**
     * Card used by the SMS and completion dialogs; the superclass receives the value from
     * CommonUtils.prepareCard instead.
     */
    final BankCard card;
    final PayProxyActivity owner;

    PreCardSignCallback(PayProxyActivity payProxyActivity, Context context, PayInfo payInfo,
                        BankCard bankCard, String callbackUrl, boolean isPreCard, BankCard card) {
        super(context, payInfo, bankCard, callbackUrl, isPreCard);
        owner = payProxyActivity;
        this.card = card;
    }

    @Override
    public void onPayResult(PayResult payResult) {
        payInfo.setPayResult(payResult);
    }

    @Override
    public void onRetry() {
        // Countdown 3 restarts before the dialog opens. A visible old dialog is dismissed first
        // because its reference is replaced.
        SendSmsTimeCount.getTimeCount(3).start();
        if (owner.preCardDialog != null
                && owner.preCardDialog.isShowing()) {
            owner.preCardDialog.dismiss();
        }
        owner.preCardDialog = new PaySmsDialogPreCard(owner.activity, payInfo,
                card, payInfo.getBasicInfo().mod_passwd, "");
        owner.preCardDialog.show();
    }

    @Override
    public void onRetryWithData(JSONObject json) {
        // add_pay_para from the server JSON goes to the dialog; optString gives an empty string
        // when the key is absent.
        owner.completeDialog = new CompletePayInfoDialog(context, payInfo,
                card, payInfo.getBasicInfo().mod_passwd, "",
                json.optString("add_pay_para"));
        owner.completeDialog.show();
        // 设置点击exit按钮是否exit_sdk
        owner.completeDialog.setExitSDK(true);
        // The listener, set after show, later updates completeState and preCardDialog on the
        // activity.
        owner.completeDialog
                .setCompleteListner(new PreCardCompleteListener(this));
    }

    @Override
    public void onPayDone() {

    }

    @Override
    public void onPasswordRequired(String s_bank_state) {

    }

    @Override
    public void onPayResultDetail(PayResult payResult, String result_state,
                                  String msg) {

        // The failure page receives the PayResult as a parcelable, result_state as the code and
        // the result's own message; the msg argument is not used.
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
