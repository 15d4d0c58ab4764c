package com.talnono.znm.fragment;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.talnono.znm.bean.SelectDesignServiceBean;

/**
 * Answer to the request for the designer's packages. getViews needs the finished request, so it
 * runs again now and the list shows the packages; code -1 asks the user to log in.
 */
class PackageRequestCallback implements BaseHttpQuery.OnQueryFinishListener<SelectDesignServiceBean> {
    private final SelectDesignServiceFragment fragment;

    PackageRequestCallback(SelectDesignServiceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinish(SelectDesignServiceBean bean) {
        // Detached: nothing is done, not even a state change.
        if (!fragment.isAdded()) {
            return;
        }
        // An empty package list counts as no data.
        if (bean != null && bean.code == 1 && bean.data != null && !bean.data.isEmpty()) {
            // getViews runs only once the root view exists.
            if (fragment.rootView != null) {
                fragment.getViews();
            }
            fragment.setLoadState(BaseProgressFragment.STATE_CONTENT);
        } else if (bean != null && bean.code == -1) {
            fragment.setLoadState(BaseProgressFragment.STATE_NOT_LOGGED_IN);
            fragment.enterLogin();
        } else {
            fragment.setLoadState(BaseProgressFragment.STATE_NO_DATA);
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        fragment.setLoadState(BaseProgressFragment.STATE_NETWORK_ERROR);
    }
}
