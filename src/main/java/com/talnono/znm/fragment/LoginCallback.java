package com.talnono.znm.fragment;

import com.talnono.znm.bean.LoginRegBean;
import com.talnono.znm.manager.UserManager;

/**
 * Once the user has logged in from the package screen, the packages are loaded again.
 */
class LoginCallback implements UserManager.LoginListener {
    private final SelectDesignServiceFragment fragment;

    LoginCallback(SelectDesignServiceFragment fragment) {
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
