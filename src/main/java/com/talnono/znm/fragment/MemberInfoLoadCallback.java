/*
 * Handles the reloaded order of OrderDetailFragment and always hides the progress dialog first. On
 * code 1 with data the new order replaces orderData and the fragment moves to the data-loaded
 * state. Otherwise the earlier order stays in place.
 */
package com.talnono.znm.fragment;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.znm.bean.DesignerOrderDetailBean;
import com.talnono.znm.widget.ProgressDialog;

/**
 * Answer to the order request made again after the fellow travellers changed: the order is bound
 * again with the new members.
 */
class MemberInfoLoadCallback implements BaseHttpQuery.OnQueryFinishListener<DesignerOrderDetailBean> {
    private final OrderDetailFragment fragment;

    MemberInfoLoadCallback(OrderDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinish(DesignerOrderDetailBean bean) {
        ProgressDialog.hideMe();
        if (bean != null && bean.code == 1 && bean.data != null) {
            fragment.orderData = bean.data;
            fragment.setLoadState(BaseProgressFragment.STATE_DATA_LOADED);
        } else if (bean != null && fragment.getActivity() != null) {
            ToastUtil.show(fragment.getActivity(), bean.msg);
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        ProgressDialog.hideMe();
        if (fragment.getActivity() != null) {
            ToastUtil.show(fragment.getActivity(), errorMessage);
        }
    }
}
