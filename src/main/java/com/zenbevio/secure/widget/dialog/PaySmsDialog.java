/*
 * Shows the masked bound mobile number, a code field, a resend button and a confirm button. Both
 * buttons go through pay(), which runs a BankCardPayTask; an empty code asks for a new SMS. The
 * resend button follows the slot-3 countdown: each tick disables it and shows the remaining text,
 * and the finish re-enables it. The task callbacks store the result on the PayInfo, open the
 * failure page, show a message, or clear the field for another try.
 */
package com.zenbevio.secure.widget.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbevio.secure.activity.BaseActivity;
import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.task.BankCardPayTask;
import com.zenbevio.secure.util.CommonUtils;
import com.zenbevio.secure.widget.InputSmsEditText;
import com.zenbevio.secure.widget.SendSmsTimeCount;

import org.json.JSONObject;

/**
 * Asks for the SMS code sent for a card and pays with it. Resend asks the server for a new code;
 * the countdown runs in slot 3.
 */
public class PaySmsDialog extends BaseDialog {

    protected final Activity activity;
    protected final PayInfo payInfo;
    protected final BankCard card;
    protected final String modPasswd;
    /**
     * Sent as the fourth task argument; it stays "0" unless a subclass changes it.
     */
    protected String completeStatus = "0";
    final InputSmsEditText codeEdit;
    final Button resendButton;
    final Button confirmButton;
    /**
     * Fetched once at construction; the resend click, the retry callback and the tick listener
     * below all act on this object.
     */
    private final SendSmsTimeCount timeCount = SendSmsTimeCount.getTimeCount(3);

    public PaySmsDialog(Activity activity, PayInfo payInfo, BankCard card, String modPasswd, String extra) {
        super(activity);
        this.activity = activity;
        this.payInfo = payInfo;
        this.card = card;
        this.modPasswd = modPasswd;
        title("输入短信验证码");
        TextView tip = new TextView(activity);
        String mobile = card == null ? "" : card.bind_mob;
        // Only numbers of 11 or more characters are masked, with characters 3 to 6 replaced by
        // ****. For example, 12345678901 shows as 123****8901; shorter numbers show unchanged.
        if (mobile != null && mobile.length() >= 11) {
            mobile = mobile.substring(0, 3) + "****" + mobile.substring(7);
        }
        tip.setText("验证码已发送至手机 " + (mobile == null ? "" : mobile));
        body.addView(tip);
        codeEdit = new InputSmsEditText(activity);
        body.addView(codeEdit);
        resendButton = new Button(activity);
        resendButton.setText(SendSmsTimeCount.RESEND_TEXT);
        body.addView(resendButton);
        confirmButton = new Button(activity);
        confirmButton.setText("确认支付");
        body.addView(confirmButton);
        setCanceledOnTouchOutside(false);

        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resend first restarts the countdown, then sends a request with an empty code to
                // get a new SMS.
                timeCount.start();
                pay("");
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces are removed before the empty check, so a field of blanks counts as empty.
                String code = codeEdit.getText().toString().replace(" ", "");
                if (code.length() == 0) {
                    CommonUtils.showToast(getContext(), "请输入短信验证码", Toast.LENGTH_SHORT);
                    return;
                }
                pay(code);
            }
        });
        timeCount.setTimeTickListener(new SendSmsTimeCount.OnTimeTick() {
            @Override
            public void timeTick(String text) {
                resendButton.setEnabled(false);
                resendButton.setText(text);
            }

            @Override
            public void timeFinish() {
                resendButton.setEnabled(true);
                resendButton.setText(SendSmsTimeCount.RESEND_TEXT);
            }
        });
        // The button starts disabled if the countdown is still running, for example when the card
        // list started it just before this dialog opened.
        resendButton.setEnabled(timeCount.isFinish());
    }

    /** Sends the pay request with the code ("" asks for a new code). */
    void pay(String code) {
        // The task arguments are, in order: the password mode, an empty value, the code and the
        // complete status.
        new BankCardPayTask(activity, payInfo, card, "正在支付…") {
            @Override
            public void onPayDone() {
            }

            @Override
            public void onPayResult(PayResult result) {
                // The result is only stored here; this callback neither closes the dialog nor
                // leaves the page.
                payInfo.setPayResult(result);
            }

            @Override
            public void onPayResultDetail(PayResult result, String retCode, String resMsg) {
                // The failure page gets the result as a parcelable extra, along with the code and
                // the message read from result.getRet_msg().
                dismiss();
                Intent intent = new Intent(activity, BaseActivity.class);
                Bundle extras = new Bundle();
                extras.putParcelable("PAY_RESULT_FAILURE", result);
                intent.putExtra("PAY_RESULT_RETCODE", retCode);
                intent.putExtra("PAY_RESULT_RETMSG", result.getRet_msg());
                intent.putExtra(BaseActivity.EXTRA_PROXY, "PayFailure");
                intent.putExtras(extras);
                activity.startActivity(intent);
            }

            @Override
            public void onPasswordRequired(String passwordLength) {
                CommonUtils.showToast(activity, "请先设置支付密码", Toast.LENGTH_SHORT);
            }

            @Override
            public void onRetry() {
                // A retry restarts the countdown and clears the field so a new code can be typed.
                timeCount.start();
                codeEdit.setText("");
            }

            @Override
            public void onRetryWithData(JSONObject json) {
                CommonUtils.showToast(activity, json.optString("ret_msg", ""), Toast.LENGTH_SHORT);
            }
        }.start(new String[]{modPasswd, "", code, completeStatus});
    }

    @Override
    public void dismiss() {
        // The tick listener is removed first, so the countdown stops updating this dialog's button
        // once the dialog is gone.
        timeCount.setTimeTickListener(null);
        super.dismiss();
    }
}
