package com.talnono.znm.fragment;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.PassergerBean;

/**
 * Answer to the update of an edited fellow traveller: the member was changed on the page before
 * the request, so the list is drawn again and the outcome is told. A refused or failed update
 * loads the members again from the server.
 */
class PassengerUpdateCallback implements BaseHttpQuery.OnQueryFinishListener<PassergerBean.PassergerItemBean> {
    private final OrderDetailFragment fragment;

    PassengerUpdateCallback(OrderDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinish(PassergerBean.PassergerItemBean bean) {
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.refreshMembers();
        ToastUtil.show(fragment.getActivity(), "旅客信息已更新");
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        if (fragment.getActivity() != null) {
            ToastUtil.show(fragment.getActivity(), errorMessage);
            fragment.onEvent(new EventBusModel.MemberInfo());
        }
    }
}
