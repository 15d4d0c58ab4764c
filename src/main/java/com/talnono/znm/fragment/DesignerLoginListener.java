package com.talnono.znm.fragment;

import com.talnono.znm.bean.LoginRegBean;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.util.PreferencesUtils;

/**
 * The designer side of a login started from "切换至设计师模式": whether the user who logged in is
 * a designer is kept, so the switch that follows knows it.
 */
class DesignerLoginListener implements UserManager.LoginListener {

    @Override
    public void onFinished(LoginRegBean.UserInfoBean userInfo) {
        if (userInfo != null) {
            PreferencesUtils.putBoolean("user_is_designer", userInfo.is_designer == 1);
        }
    }
}
