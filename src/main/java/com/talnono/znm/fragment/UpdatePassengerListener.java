package com.talnono.znm.fragment;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.znm.bean.BaseProtocolBean;

/**
 * Answer to the update of an edited passenger; the list already holds the edit, so it is drawn
 * again, and a failure is told.
 */
class UpdatePassengerListener implements BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean> {
    private final CommonPassergerFragment fragment;

    UpdatePassengerListener(CommonPassergerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinish(BaseProtocolBean bean) {
        if (fragment.getActivity() == null) {
            return;
        }
        // Redrawn on failure too, since the list already holds the edit; nothing here puts back
        // the old values.
        fragment.updatePassengerView();
        if (bean == null || bean.code != 1) {
            ToastUtil.show(fragment.getActivity(), bean == null ? "修改失败" : bean.msg);
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        // An error does not redraw the list.
        if (fragment.getActivity() != null) {
            ToastUtil.show(fragment.getActivity(), errorMessage);
        }
    }
}
