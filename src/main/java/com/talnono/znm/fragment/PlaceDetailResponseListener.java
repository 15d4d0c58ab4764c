package com.talnono.znm.fragment;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.talnono.znm.bean.PlaceDetailBean;

/**
 * Answer to the place request: a place with data is shown (responseForData reads it from the
 * request), anything else shows the empty view.
 */
class PlaceDetailResponseListener implements BaseHttpQuery.OnQueryFinishListener<PlaceDetailBean> {
    private final PlaceDetailFragment fragment;

    PlaceDetailResponseListener(PlaceDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinish(PlaceDetailBean bean) {
        // Only code 1 with data counts as content; a null answer or any other code shows the empty
        // view.
        if (bean != null && bean.code == 1 && bean.data != null) {
            fragment.setLoadState(BaseProgressFragment.STATE_CONTENT);
        } else {
            fragment.setLoadState(BaseProgressFragment.STATE_NO_DATA);
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        // A failed request shows the network error state, kept apart from no data.
        fragment.setLoadState(BaseProgressFragment.STATE_NETWORK_ERROR);
    }
}
