/*
 * Shows a reward dialog whose receive button claims a new-user voucher from the server, and whose
 * close button just dismisses it. Claiming first checks the login state; a logged-out user is sent
 * to LoginActivity, and the same claim request runs from the login callback. The request result is
 * shown as a toast, a success posts a PickVoucherEvent on EventBus, and the dialog is dismissed on
 * every outcome.
 */
package com.talnono.znm.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.login.activity.LoginActivity;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.ServerConfig;

import io.rong.eventbus.EventBus;

public class HomeRewardDialog extends AlertDialog {

    /**
     * Kept for LoginActivity and the request callbacks, which use this rather than getContext().
     */
    private Context context;

    public HomeRewardDialog(Context context) {
        super(context, R.style.CommonDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_home_reward_layout);
        View receive = findViewById(R.id.receive);
        View close = findViewById(R.id.close);

        receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                receiveReward();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * Logged-in users claim at once; otherwise the claim runs only when LoginActivity calls
     * onLogin, so closing the login screen without logging in claims nothing.
     */
    private void receiveReward(){
        if (UserManager.getInstance(getContext()).isLogin()){
            realReceiveReward();
        } else {
            LoginActivity.enter(context, new UserManager.OnLoginExListener() {
                @Override
                public void onLogin(Context context) {
                    realReceiveReward();
                }
            });
        }
    }

    private void realReceiveReward(){
        BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean> listener
                = new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
            // On a request error the error text is shown and the dialog closes, so the user cannot
            // retry from it.
            @Override
            public void onError(int i, String s) {
                ToastUtil.show(context, s);
                dismiss();
            }

            @Override
            public void onFinish(BaseProtocolBean data) {
                // Only code 1 counts as success and posts the event; other codes show the server's
                // msg instead.
                if (data.code == 1){
                    ToastUtil.show(context,"领券成功");
                    EventBus.getDefault().post(new EventBusModel.PickVoucherEvent());
                } else {
                    ToastUtil.show(context, data.msg);
                }
                dismiss();
            }
        };
        ZnmHttpQuery<BaseProtocolBean> httpQuery = new ZnmHttpQuery<>(context,
                BaseProtocolBean.class, listener);
        // The claim is a GET with no parameters.
        httpQuery.doGetQuery(ServerConfig.urlWithSuffix("activityVoucher/pickUpNewUserVoucher"));
    }

}
