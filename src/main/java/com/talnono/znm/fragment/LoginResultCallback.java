package com.talnono.znm.fragment;

import com.talnono.znm.bean.LoginRegBean;
import com.talnono.znm.manager.UserManager;

/**
 * Once the user has logged in from the order screen, the order is loaded again.
 */
class LoginResultCallback implements UserManager.LoginListener {
    private final OrderDetailFragment fragment;

    LoginResultCallback(OrderDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinished(LoginRegBean.UserInfoBean userInfo) {
        // Only while attached; a login finishing after the page left does nothing.
        if (fragment.isAdded()) {
            fragment.onRetry();
        }
    }
}
