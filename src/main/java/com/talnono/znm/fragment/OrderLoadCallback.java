package com.talnono.znm.fragment;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.talnono.znm.bean.DesignerOrderDetailBean;

/**
 * Answer to the first order request: code 1 with data shows the order (bindData reads it from the
 * request), code -1 means the user must log in first, anything else shows the empty view.
 */
class OrderLoadCallback implements BaseHttpQuery.OnQueryFinishListener<DesignerOrderDetailBean> {
    private final OrderDetailFragment fragment;

    OrderLoadCallback(OrderDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinish(DesignerOrderDetailBean bean) {
        // Code 1 without data counts as no data.
        if (bean != null && bean.code == 1 && bean.data != null) {
            fragment.orderData = bean.data;
            fragment.setLoadState(BaseProgressFragment.STATE_CONTENT);
        } else if (bean != null && bean.code == -1) {
            // The state is set before the login screen opens.
            fragment.setLoadState(BaseProgressFragment.STATE_NOT_LOGGED_IN);
            OrderDetailFragment.showLogin(fragment);
        } else {
            fragment.setLoadState(BaseProgressFragment.STATE_NO_DATA);
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        // Any transport error shows the network error view.
        fragment.setLoadState(BaseProgressFragment.STATE_NETWORK_ERROR);
    }
}
