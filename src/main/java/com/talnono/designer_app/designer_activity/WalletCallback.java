/*
 * Fills the earnings screen on MyEarningsActivity from the wallet response. Each amount is shown
 * behind a "¥" prefix, and an empty amount reads as "0". The raw withdrawable value is also stored
 * in balanceText.
 */
package com.talnono.designer_app.designer_activity;

import com.talnono.designer_app.designer_bean.DesignerWalletBean;
import com.talnono.znm.widget.ProgressDialog;
import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ToastUtil;

/**
 * "我的收益"的钱包数据：可提现余额、已提现金额、累计收益；可提现金额留给提现按钮使用。
 */
class WalletCallback implements BaseHttpQuery.OnQueryFinishListener<DesignerWalletBean> {

    private final MyEarningsActivity activity;

    WalletCallback(MyEarningsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish(DesignerWalletBean bean) {
        ProgressDialog.dismiss();
        if (activity.isFinishing()) {
            return;
        }
        if (bean != null && bean.code == 1 && bean.data != null) {
            DesignerWalletBean.DesignerWallet wallet = bean.data;
            // The raw value is stored before any formatting, so balanceText can be null or empty,
            // unlike the displayed "¥0".
            activity.balanceText = wallet.can_cashout;
            activity.tvBalance.setText("\u00A5" + nonNull(wallet.can_cashout));
            activity.tvLiftBalancce.setText("\u00A5" + nonNull(wallet.cashouted));
            activity.tvAccumulatedIncome.setText("\u00A5" + nonNull(wallet.earned_income));
        } else {
            ToastUtil.show(activity, bean != null && bean.msg != null ? bean.msg : "获取收益失败");
        }
    }

    private static String nonNull(String value) {
        // Both null and "" become "0", so an empty amount shows as "¥0".
        return value == null || value.length() == 0 ? "0" : value;
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        ProgressDialog.dismiss();
        if (!activity.isFinishing()) {
            ToastUtil.show(activity, errorMessage);
        }
    }
}
