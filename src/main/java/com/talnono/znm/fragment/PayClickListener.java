/*
 * Handles the pay button of SelectDesignServiceFragment. The checks run in a fixed order before
 * any request: a chosen package first, then login. The fields of the fragment's requireBean are
 * copied into a form map together with the chosen package, and the map is posted to
 * custom/saveorder while a progress dialog is shown. On success the code posts an UpdateOrder
 * event, opens SelectPayActivity with the new order's id and hash, the package and the fragment's
 * price, and closes the current activity. A code of -1 sends the user to log in; any other answer
 * shows a toast.
 */
package com.talnono.znm.fragment;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.znm.activity.SelectPayActivity;
import com.talnono.znm.api.ApiUrls;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.bean.CustomRequirementBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.widget.ProgressDialog;

import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * "支付": sends the requirement with the chosen package as a new custom order, then opens the
 * payment of that order for the package's price. Without a chosen package nothing is sent; a user
 * who is not logged in is asked to log in first.
 */
class PayClickListener implements View.OnClickListener {
    /**
     * Source of selectedId, requireBean, the price and the login step.
     */
    private final SelectDesignServiceFragment fragment;

    PayClickListener(SelectDesignServiceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Captured once so that the response callback toasts on, opens pay from, and finishes this
        // same activity.
        final Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        // Runs before the login check, so a user who is not logged in and has no package only sees
        // the toast.
        if (TextUtils.isEmpty(fragment.selectedId)) {
            ToastUtil.show(activity, "请选择设计服务套餐");
            return;
        }
        if (!UserManager.getInstance(activity).isLogin()) {
            fragment.enterLogin();
            return;
        }
        Map<String, String> params = new HashMap<>();
        if (fragment.requireBean != null) {
            // Also writes the choice into the shared requireBean, not only into the request.
            fragment.requireBean.package_id = fragment.selectedId;
            // put leaves out null strings, so an unset field is sent as no key at all. start_city
            // and the three counts go through String.valueOf and are always sent; adult_num 2 is
            // sent as "2".
            put(params, "pt", fragment.requireBean.pt);
            params.put("start_city", String.valueOf(fragment.requireBean.start_city));
            put(params, "date_between", fragment.requireBean.date_between);
            put(params, "start_date", fragment.requireBean.start_date);
            put(params, "end_date", fragment.requireBean.end_date);
            put(params, "destination", fragment.requireBean.destination);
            put(params, "undestination", fragment.requireBean.undestination);
            put(params, "point_id", fragment.requireBean.point_id);
            params.put("adult_num", String.valueOf(fragment.requireBean.adult_num));
            params.put("children_num", String.valueOf(fragment.requireBean.children_num));
            params.put("aged_num", String.valueOf(fragment.requireBean.aged_num));
            put(params, "designer_id", fragment.requireBean.designer_id);
            put(params, "order_contact", fragment.requireBean.order_contact);
            put(params, "order_phone", fragment.requireBean.order_phone);
            put(params, "order_need", fragment.requireBean.order_need);
            put(params, "route_hash", fragment.requireBean.route_hash);
        }
        // Outside the requireBean check, so the package is sent even when requireBean is null.
        params.put("package_id", fragment.selectedId);
        // Every branch of both callbacks hides the dialog first.
        ProgressDialog.show(activity);
        ProtocolRequest<CustomRequirementBean> request = new ProtocolRequest<>(activity, CustomRequirementBean.class,
                new BaseHttpQuery.OnQueryFinishListener<CustomRequirementBean>() {
                    @Override
                    public void onFinish(CustomRequirementBean bean) {
                        ProgressDialog.hideMe();
                        // Success needs code 1 and non-null data; the UpdateOrder event is posted
                        // before the pay screen opens.
                        if (bean != null && bean.code == 1 && bean.data != null) {
                            EventBus.getDefault().post(new EventBusModel.UpdateOrder(true));
                            SelectPayActivity.enter(activity, SelectPayActivity.FLOW_CUSTOM_ORDER, bean.data.order_id,
                                    bean.data.order_hash, fragment.selectedId, String.valueOf(fragment.getPrice()));
                            activity.finish();
                        } else if (bean != null && bean.code == -1) {
                            // Code -1 opens the login step without a toast.
                            fragment.enterLogin();
                        } else {
                            // A null answer shows the fixed failure text; otherwise the server's
                            // msg is shown.
                            ToastUtil.show(activity, bean == null ? "提交失败" : bean.msg);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        ProgressDialog.hideMe();
                        ToastUtil.show(activity, errorMessage);
                    }
                });
        request.request(ApiUrls.getUrl("custom/saveorder"), params);
    }

    /**
     * Skips null values so that no key holds an absent value.
     */
    private static void put(Map<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }
}
