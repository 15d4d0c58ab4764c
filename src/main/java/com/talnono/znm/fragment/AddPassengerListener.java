/*
 * Handles the server reply to adding a passenger for CommonPassergerFragment, and the progress
 * dialog is closed in every outcome. On code 1 the passenger takes the id the server returned, is
 * appended to the fragment's list, and the passenger view is redrawn. Any other reply shows the
 * server message, or a fixed failure text when there is no reply.
 */
package com.talnono.znm.fragment;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.znm.baseclass.AddPassengerResultBean;
import com.talnono.znm.bean.PassergerBean;
import com.talnono.znm.widget.ProgressDialog;

import java.util.ArrayList;

/**
 * Answer to adding a passenger: the passenger gets the id the server gave it and joins the list.
 */
class AddPassengerListener implements BaseHttpQuery.OnQueryFinishListener<AddPassengerResultBean> {
    private final CommonPassergerFragment fragment;
    private final PassergerBean.PassergerItemBean passenger;

    AddPassengerListener(CommonPassergerFragment fragment, PassergerBean.PassergerItemBean passenger) {
        this.fragment = fragment;
        this.passenger = passenger;
    }

    @Override
    public void onFinish(AddPassengerResultBean bean) {
        ProgressDialog.hideMe();
        // A fragment detached before the reply arrives gets neither list changes nor a toast.
        if (fragment.getActivity() == null) {
            return;
        }
        if (bean != null && bean.code == 1) {
            // A reply with no data still adds the passenger, keeping whatever id it already had.
            if (bean.data != null) {
                passenger.passenger_id = bean.data.passenger_id;
            }
            // The list is created on first use, so adding works even when none was loaded.
            if (fragment.passengerList == null) {
                fragment.passengerList = new ArrayList<>();
            }
            fragment.passengerList.add(passenger);
            fragment.updatePassengerView();
        } else {
            ToastUtil.show(fragment.getActivity(), bean == null ? "添加失败" : bean.msg);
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
