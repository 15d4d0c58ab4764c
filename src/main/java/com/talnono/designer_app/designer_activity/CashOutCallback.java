/*
 * Handles the answer to a withdrawal request. It always dismisses the progress dialog first. On
 * code 1 it stores the text of the activity's et_alipay field under "alipay_num" in PushPrefs,
 * shows the server message or a default, posts MyEarningsUpdate on the greenrobot bus and finishes
 * the activity. On failure it only shows a toast.
 */
package com.talnono.designer_app.designer_activity;

import android.widget.EditText;

import com.talnono.app.R;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.widget.ProgressDialog;
import com.zenderix.fdtlib.prefs.PushPrefs;
import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ToastUtil;

import de.greenrobot.event.EventBus;

/**
 * 提现申请的结果：成功时记下支付宝账号（下次提现自动填入），通知"我的收益"刷新并关闭页面。
 */
class CashOutCallback implements BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean> {

    private final LiftActivity activity;

    CashOutCallback(LiftActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish(BaseProtocolBean bean) {
        ProgressDialog.dismissProgress();
        if (bean != null && bean.code == 1) {
            // The account is read from the activity's view at response time, so it reflects any
            // edit made while the request was pending.
            EditText alipayEdit = (EditText) activity.findViewById(R.id.et_alipay);
            if (alipayEdit != null) {
                PushPrefs.putString(activity, "alipay_num", alipayEdit.getText().toString().trim());
            }
            // A null or empty server message falls back to the default confirmation.
            ToastUtil.show(activity, bean.msg != null && bean.msg.length() > 0 ? bean.msg : "提现申请已提交");
            EventBus.getDefault().post(new EventBusModel.MyEarningsUpdate());
            activity.finish();
        } else {
            // The activity stays open on failure so the user can try again.
            ToastUtil.show(activity, bean != null && bean.msg != null ? bean.msg : "提现失败");
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        ProgressDialog.dismissProgress();
        // When the page is already closing, the error is dropped instead of being toasted.
        if (!activity.isFinishing()) {
            ToastUtil.show(activity, errorMessage);
        }
    }
}
