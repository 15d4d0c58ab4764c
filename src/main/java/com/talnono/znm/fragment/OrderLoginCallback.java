package com.talnono.znm.fragment;

import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.LoginRegBean;
import com.talnono.znm.manager.UserManager;

import de.greenrobot.event.EventBus;

/**
 * Once the user has logged in from the order list, the order lists are told to load again.
 */
class OrderLoginCallback implements UserManager.LoginListener {

    @Override
    public void onFinished(LoginRegBean.UserInfoBean userInfo) {
        // Posted on the default bus; every order list subscribed to UpdateOrder loads again.
        EventBus.getDefault().post(new EventBusModel.UpdateOrder(true));
    }
}
