package com.talnono.znm.fragment;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.talnono.znm.bean.PassergerBean;

import java.util.ArrayList;

/**
 * Answer to the request for the saved passengers. The list is shown (an empty one shows the
 * tips); code -1 means the user must log in.
 */
class PassengerListListener implements BaseHttpQuery.OnQueryFinishListener<PassergerBean> {
    private final CommonPassergerFragment fragment;

    PassengerListListener(CommonPassergerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinish(PassergerBean bean) {
        // Returns before the list is touched, so the passengers already held stay.
        if (bean != null && bean.code == -1) {
            fragment.setLoadState(BaseProgressFragment.STATE_NOT_LOGGED_IN);
            return;
        }
        if (fragment.passengerList == null) {
            fragment.passengerList = new ArrayList<>();
        }
        // A failed or null answer keeps the current list and still shows the content.
        if (bean != null && bean.code == 1 && bean.data != null) {
            // Passengers merged in from the order before the answer came stay at the end.
            ArrayList<PassergerBean.PassergerItemBean> merged = new ArrayList<>(bean.data);
            for (PassergerBean.PassergerItemBean old : fragment.passengerList) {
                boolean found = false;
                for (PassergerBean.PassergerItemBean item : bean.data) {
                    // Matched by passenger_id. A server row with a null id matches nothing. A
                    // chosen mark on either side is kept.
                    if (item.passenger_id != null && item.passenger_id.equals(old.passenger_id)) {
                        item.flag = item.flag || old.flag;
                        found = true;
                        break;
                    }
                }
                // Example: answer [A, B], held [B chosen, C], gives [A, B chosen, C].
                if (!found) {
                    merged.add(old);
                }
            }
            // The same list object is refilled, so everything holding it sees the new content.
            fragment.passengerList.clear();
            fragment.passengerList.addAll(merged);
        }
        // The view is updated only when it exists and the fragment is attached; the state is set
        // either way.
        if (fragment.passengerListView != null && fragment.isAdded()) {
            fragment.updatePassengerView();
        }
        fragment.setLoadState(BaseProgressFragment.STATE_CONTENT);
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        fragment.setLoadState(BaseProgressFragment.STATE_NETWORK_ERROR);
    }
}
