package com.talnono.znm.fragment;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;

/**
 * Answer to the request for the user's order counts, vouchers and designer status: the page
 * shows them (initData reads myInfo). The page shows in every case, with the badges hidden when
 * there is nothing to show.
 */
class MyInfoResponseListener implements BaseHttpQuery.OnQueryFinishListener<MyZnmFragment.MyInfo> {
    private final MyZnmFragment fragment;

    MyInfoResponseListener(MyZnmFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinish(MyZnmFragment.MyInfo bean) {
        if (fragment.pullToRefreshScrollView != null) {
            // Stopped before the isAdded check, so the spinner never stays on.
            fragment.pullToRefreshScrollView.onRefreshComplete();
        }
        if (bean != null && bean.code == 1) {
            // A failed answer keeps the last myInfo, so the page shows the last known values.
            fragment.myInfo = bean;
        }
        show();
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        if (fragment.pullToRefreshScrollView != null) {
            fragment.pullToRefreshScrollView.onRefreshComplete();
        }
        show();
    }

    private void show() {
        if (!fragment.isAdded()) {
            return;
        }
        if (fragment.pullToRefreshScrollView != null) {
            // Only when the views exist; the load state is set either way.
            fragment.initData();
        }
        fragment.setLoadState(BaseProgressFragment.STATE_CONTENT);
    }
}
