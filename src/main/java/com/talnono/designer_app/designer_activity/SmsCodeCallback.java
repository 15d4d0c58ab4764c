/*
 * Handles the reply to a withdrawal SMS-code request on LiftActivity. It dismisses the progress
 * dialog, then on success disables the send button and counts down for 60 seconds before enabling
 * it again.
 */
package com.talnono.designer_app.designer_activity;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.talnono.app.R;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.widget.ProgressDialog;
import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ToastUtil;

/**
 * 提现页发送验证码的结果：成功后"获取验证码"进入 60 秒倒计时，期间不能再点。
 */
class SmsCodeCallback implements BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean> {

    private final LiftActivity activity;

    SmsCodeCallback(LiftActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish(BaseProtocolBean bean) {
        ProgressDialog.dismissProgress();
        // The dialog is dismissed before the finishing check, so it never stays open after a late
        // reply.
        if (activity.isFinishing()) {
            return;
        }
        if (bean != null && bean.code == 1) {
            ToastUtil.show(activity, "验证码已发送");
            final TextView sendCodeView = (TextView) activity.findViewById(R.id.tv_smscode);
            if (sendCodeView != null) {
                sendCodeView.setEnabled(false);
                // The timer ticks once a second for 60 seconds; onFinish restores the button text
                // and its enabled state.
                new CountDownTimer(60 * 1000L, 1000L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Integer division rounds down, so 45500 ms left shows as 45.
                        sendCodeView.setText(millisUntilFinished / 1000 + "秒后重发");
                    }

                    @Override
                    public void onFinish() {
                        sendCodeView.setEnabled(true);
                        sendCodeView.setText("获取验证码");
                    }
                }.start();
            }
        } else {
            // The server's msg is used when present, and the fixed failure text otherwise.
            ToastUtil.show(activity, bean != null && bean.msg != null ? bean.msg : "验证码发送失败");
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        ProgressDialog.dismissProgress();
        if (!activity.isFinishing()) {
            ToastUtil.show(activity, errorMessage);
        }
    }
}
