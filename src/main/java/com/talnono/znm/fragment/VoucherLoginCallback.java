package com.talnono.znm.fragment;

import com.talnono.znm.bean.LoginRegBean;
import com.talnono.znm.manager.UserManager;

/**
 * Once the user has logged in from the voucher list, the vouchers are asked for again.
 */
class VoucherLoginCallback implements UserManager.LoginListener {
    private final MyVouchersAvailable fragment;

    VoucherLoginCallback(MyVouchersAvailable fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinished(LoginRegBean.UserInfoBean userInfo) {
        // The login may finish after the fragment was removed; vouchers load only while it is
        // added.
        if (fragment.isAdded()) {
            fragment.loadData();
        }
    }
}
