/*
 * Handles the server's reply to deleting one saved passenger for a CommonPassergerFragment. On
 * code 1 the passenger is dropped from the fragment's passenger list, its id is taken out of the
 * chosen members, and the passenger view is redrawn. Any other reply, or a transport error, only
 * shows a toast, and the list and choice stay as they were.
 */
package com.talnono.znm.fragment;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.PassergerBean;

/**
 * Answer to deleting a passenger: on success it leaves the list and the order's choice.
 */
class DeletePassengerListener implements BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean> {
    private final CommonPassergerFragment fragment;
    private final PassergerBean.PassergerItemBean passenger;

    DeletePassengerListener(CommonPassergerFragment fragment, PassergerBean.PassergerItemBean passenger) {
        this.fragment = fragment;
        this.passenger = passenger;
    }

    @Override
    public void onFinish(BaseProtocolBean bean) {
        // The reply can arrive after the fragment has left its activity; with no activity there is
        // nothing to redraw or toast on, so the reply is dropped.
        if (fragment.getActivity() == null) {
            return;
        }
        if (bean != null && bean.code == 1) {
            if (fragment.passengerList != null) {
                // remove(Object) drops the first element equal to the captured passenger; if none
                // matches, the list stays unchanged.
                fragment.passengerList.remove(passenger);
            }
            CommonPassergerFragment.removeChosenMember(fragment, passenger.passenger_id);
            fragment.updatePassengerView();
        } else {
            ToastUtil.show(fragment.getActivity(), bean == null ? "删除失败" : bean.msg);
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        if (fragment.getActivity() != null) {
            ToastUtil.show(fragment.getActivity(), errorMessage);
        }
    }
}
