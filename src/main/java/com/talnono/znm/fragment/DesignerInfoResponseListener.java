/*
 * Handles the reply to the designer-info request made from MyZnmFragment. Code 1 with data stores
 * the designer app-type flag, starts the designer main screen, posts an event that closes the main
 * activity, and finishes the current one. Otherwise the designer status from the fragment's last
 * loaded info chooses between a review-pending toast and the application web page.
 */
package com.talnono.znm.fragment;

import android.app.Activity;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.designer_app.designer_activity.DesignerTabMainActivity;
import com.talnono.znm.activity.WebViewActivity;
import com.talnono.designer_app.designer_bean.DesignerInfoBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.util.PreferencesUtils;

import de.greenrobot.event.EventBus;

/**
 * Answer to "切换至设计师模式": a designer's own info switches the app to the designer side;
 * otherwise the user is told the application is under review, or is shown the designer
 * application page.
 */
class DesignerInfoResponseListener implements BaseHttpQuery.OnQueryFinishListener<DesignerInfoBean> {
    private final MyZnmFragment fragment;

    DesignerInfoResponseListener(MyZnmFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinish(DesignerInfoBean bean) {
        // The dialog is dismissed before the activity check, so it closes even when the fragment
        // has detached.
        com.talnono.znm.widget.ProgressDialog.dismiss();
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        if (bean != null && bean.code == 1 && bean.data != null) {
            PreferencesUtils.putBoolean("app_type_is_desiner", true);
            DesignerTabMainActivity.enter(activity, 0);
            EventBus.getDefault().post(new EventBusModel.CloseMainActivityEvent());
            activity.finish();
            return;
        }
        // With no loaded info the status defaults to 2, which is not 3, so the application page
        // opens; only status 3 shows the review toast.
        int status = fragment.myInfo != null && fragment.myInfo.data != null ? fragment.myInfo.data.designer_status : 2;
        if (status == 3) {
            ToastUtil.show(activity, "设计师资格正在审核中");
        } else {
            WebViewActivity.enter(activity, "设计师申请", PreferencesUtils.getString("key_apply_url"));
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        com.talnono.znm.widget.ProgressDialog.dismiss();
        if (fragment.getActivity() != null) {
            ToastUtil.show(fragment.getActivity(), errorMessage);
        }
    }
}
