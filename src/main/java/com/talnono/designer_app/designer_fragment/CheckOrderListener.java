/*
 * Handles the reply to the availability check for the order id given at construction. A data.res
 * of "1" opens the detail screen; any other reply, including a null bean, shows a toast and asks
 * the fragment to reload its orders. A request error only shows its message.
 */
package com.talnono.designer_app.designer_fragment;

import android.support.v4.app.FragmentActivity;

import com.talnono.designer_app.designer_bean.AcceptOrderResultBean;
import com.talnono.designer_app.temp.DesignerOrderDetailedActivity;
import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ToastUtil;

/**
 * 查看新订单前的检查（designerapi/checkOrder）：订单仍可接（res 为 "1"）时打开订单详情；
 * 否则提示原因（例如已被他人接走）并刷新列表。
 */
class CheckOrderListener implements BaseHttpQuery.OnQueryFinishListener<AcceptOrderResultBean> {

    private final NewestOrdersFragment fragment;
    private final String orderId;

    CheckOrderListener(NewestOrdersFragment fragment, String orderId) {
        this.fragment = fragment;
        this.orderId = orderId;
    }

    @Override
    public void onFinish(AcceptOrderResultBean bean) {
        FragmentActivity activity = fragment.getActivity();
        // By the time the reply arrives the fragment may be detached; with no activity there is
        // nothing to start or toast on, so the reply is dropped.
        if (activity == null) {
            return;
        }
        if (bean != null && bean.data != null && "1".equals(bean.data.res)) {
            DesignerOrderDetailedActivity.Companion.enter(activity, orderId);
        } else {
            // The text falls back in order: data.res_text, then msg, then a fixed text. For
            // example, res "0" with an empty res_text and a null msg shows the fixed text.
            String text = bean != null && bean.data != null ? bean.data.res_text : null;
            if (text == null || text.length() == 0) {
                text = bean != null && bean.msg != null ? bean.msg : "该订单已不能接单";
            }
            ToastUtil.show(activity, text);
            fragment.refreshOrders();
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        if (fragment.getActivity() != null) {
            ToastUtil.show(fragment.getActivity(), errorMessage);
        }
    }
}
