package com.talnono.znm.fragment;

import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.LoginRegBean;
import com.talnono.znm.manager.UserManager;

import de.greenrobot.event.EventBus;

/**
 * After a login asked for by a row of the "my" page, the pages showing the user are told to
 * update.
 */
class LoginPromptListener implements UserManager.LoginListener {

    @Override
    public void onFinished(LoginRegBean.UserInfoBean userInfo) {
        // Posted on the default bus, so every subscriber to UserUpdate hears it.
        EventBus.getDefault().post(new EventBusModel.UserUpdate());
    }
}
