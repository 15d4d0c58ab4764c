package com.talnono.znm.fragment;

import com.talnono.znm.bean.LoginRegBean;
import com.talnono.znm.manager.UserManager;

/**
 * Once the user has logged in to praise the place, the place is loaded again, so its praise state
 * is the user's own.
 */
class PraiseLoginListener implements UserManager.LoginListener {
    private final PlaceDetailFragment fragment;

    PraiseLoginListener(PlaceDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinished(LoginRegBean.UserInfoBean userInfo) {
        // Login can end after the fragment has left; then nothing is reloaded. onRetry loads the
        // place again.
        if (fragment.isAdded()) {
            fragment.onRetry();
        }
    }
}
