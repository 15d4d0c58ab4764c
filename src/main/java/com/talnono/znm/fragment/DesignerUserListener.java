package com.talnono.znm.fragment;

import com.talnono.znm.bean.LoginRegBean;
import com.talnono.znm.manager.UserManager;

/**
 * The page's side of a login started from "切换至设计师模式": the page shows the new user, and the
 * switch to the designer side is tried again.
 */
class DesignerUserListener implements UserManager.LoginListener {
    private final MyZnmFragment fragment;

    DesignerUserListener(MyZnmFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinished(LoginRegBean.UserInfoBean userInfo) {
        // A login can finish after the page has left; then nothing is done.
        if (!fragment.isAdded()) {
            return;
        }
        // The outer listener hears of the login first.
        if (MyZnmFragment.loginListener != null) {
            MyZnmFragment.loginListener.onFinished(userInfo);
        }
        fragment.loadMyInfo();
        // The switch is tried again only if the login took.
        if (UserManager.getInstance(fragment.getActivity()).isLogin()) {
            fragment.loadDesignerInfo();
        }
    }
}
