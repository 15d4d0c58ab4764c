package com.talnono.znm.fragment;

import android.app.Activity;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.znm.activity.BookActivity;
import com.talnono.znm.activity.CommonPassergerActivity;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.DesignerOrderDetailBean;
import com.talnono.znm.widget.ProgressDialog;

import de.greenrobot.event.EventBus;

/**
 * Answer to sending the order's members. On success the order screens are told to load the
 * members again; when saving (flowId 2) the list closes, when booking (flowId 3) the booking of
 * the route opens: with the pay time still running (payStatus 1, 2) as a normal booking, after it
 * (3) as a booking submitted for pricing.
 */
class SubmitMembersListener implements BaseHttpQuery.OnQueryFinishListener<DesignerOrderDetailBean> {
    private final CommonPassergerFragment fragment;

    SubmitMembersListener(CommonPassergerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinish(DesignerOrderDetailBean bean) {
        // Hidden before the activity check, so the dialog does not stay up after the screen is
        // gone.
        ProgressDialog.hideMe();
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        // Only code 1 counts as success; on failure the list stays open so the user can try again.
        if (bean == null || bean.code != 1) {
            ToastUtil.show(activity, bean == null ? "提交失败" : bean.msg);
            return;
        }
        CommonPassergerActivity.chooseState = null;
        EventBus.getDefault().post(new EventBusModel.MemberInfo());
        if (fragment.flowId == 3) {
            // After the pay time (payStatus 3) the type is "2"; otherwise fragment.booking passes
            // through unchanged.
            String bookType = fragment.payStatus == 3 ? "2" : fragment.booking;
            String title = fragment.payStatus == 3 ? "提交核价" : "预订";
            BookActivity.enter(activity, fragment.orderId, fragment.routeId, fragment.routeHash, title, bookType);
        }
        // Closes the list in every flow, after BookActivity.enter when booking.
        activity.finish();
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        // The server's message is shown as given, with no fallback text.
        ProgressDialog.hideMe();
        if (fragment.getActivity() != null) {
            ToastUtil.show(fragment.getActivity(), errorMessage);
        }
    }
}
