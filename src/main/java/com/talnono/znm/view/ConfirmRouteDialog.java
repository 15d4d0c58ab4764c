/*
 * A dialog at the bottom of the screen asks the user to confirm a trip order. The confirm button
 * closes it and opens a CommonDialog with a second prompt, and only that dialog's OK button calls
 * confirmRoute, which sends a GET request carrying orderId. A reply with code 1 posts
 * UpdateOrder(true) and UpdateHomeOrder on EventBus and shows a success toast. Any other code, or
 * a request error, shows a failure toast instead. The cancel button runs an optional listener,
 * then closes the dialog.
 */
package com.talnono.znm.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.ServerConfig;

import io.rong.eventbus.EventBus;

/**
 * 类描述：行程确认
 */

public class ConfirmRouteDialog extends AlertDialog {
    private View.OnClickListener cancelListener;
    private TextView cancelText;
    private TextView confirmText;
    private String orderId;

    public ConfirmRouteDialog(Context context, String orderId) {
        super(context, R.style.CommonDialog);
        this.orderId = orderId;
    }

    private void confirmRoute(String orderId) {
        ZnmHttpQuery<BaseProtocolBean> query = new ZnmHttpQuery<>(getContext(), BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
            @Override
            public void onError(int responseCode, String error) {
                ToastUtil.show(getContext(), "行程确认失败");
            }

            @Override
            public void onFinish(BaseProtocolBean entity) {
                if (entity.code == 1) {
                    EventBus.getDefault().post(new EventBusModel.UpdateOrder(true));
                    EventBus.getDefault().post(new EventBusModel.UpdateHomeOrder());
                    ToastUtil.show(getContext(), "行程已确认");
                    // The confirm button has already dismissed this dialog by this point, and
                    // dismissing again does nothing.
                    dismiss();
                } else {
                    ToastUtil.show(getContext(), "行程确认失败");
                }
            }
        });
        // orderId is formatted into the path, so "42" gives tripapi/confirmroute?id=42 before
        // ServerConfig.urlWithSuffix is applied. A null id becomes "null".
        query.doGetQuery(ServerConfig.urlWithSuffix(String.format("tripapi/confirmroute?id=%s", orderId)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm_route_layout);

        // Taps outside do not close the dialog; only the two buttons or the back key do.
        setCanceledOnTouchOutside(false);

        cancelText = (TextView) findViewById(R.id.cancel_text);
        confirmText = (TextView) findViewById(R.id.confirm_text);

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs before dismiss, and only if one was set.
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                dismiss();
            }
        });

        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹框确认
                CommonDialog commonDialog = new CommonDialog(getContext(), null, "行程确认后，本次行程设计服务即完成，是否确认？");
                commonDialog.show();
                commonDialog.setOkButtonText("确认");
                commonDialog.setOkButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmRoute(orderId);
                    }
                });
                // This dialog closes right after the second prompt opens, so the request and its
                // toasts run afterwards through this dialog's context.
                dismiss();
            }
        });
    }

    /**
     * This overloads Dialog's setOnCancelListener with a View listener. It fires only for the
     * cancel button, not when the back key cancels the dialog.
     */
    public ConfirmRouteDialog setOnCancelListener(View.OnClickListener onClickListener) {
        this.cancelListener = onClickListener;
        return this;
    }

    @Override
    public void show() {
        super.show();
        // Applied after super.show(), so these values replace the style's. The width is the screen
        // width less 24dp, the dialog is pinned to the bottom, and with BOTTOM gravity y lifts it
        // 57dp above that edge.
        WindowManager.LayoutParams dialogLayoutParams = getWindow().getAttributes();
        //设置宽度
        dialogLayoutParams.width = AndroidPlatformUtil.getDeviceScreenWidth(getContext()) - AndroidPlatformUtil.dpToPx(24, getContext());
        //设置位置
        dialogLayoutParams.gravity = Gravity.BOTTOM;
        //设置偏移量
        dialogLayoutParams.y = AndroidPlatformUtil.dpToPx(57);
        getWindow().setAttributes(dialogLayoutParams);
    }
}
