package com.talnono.znm.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;

/**
 * Gets message 1 from HomeFragmentBack's timer once a second and hands the seconds counted since
 * the last reset to every order page, which updates its waiting time and pay countdown.
 */
class HomeBackHandler extends Handler {
    private final WeakReference<HomeFragmentBack> fragmentRef;

    HomeBackHandler(HomeFragmentBack fragment) {
        super(Looper.getMainLooper());
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        HomeFragmentBack fragment = fragmentRef.get();
        if (fragment == null || msg.what != 1 || !fragment.isAdded()) {
            return;
        }
        for (Fragment page : fragment.pages) {
            if (page instanceof HomeOrderAllFragment && page.isAdded()) {
                ((HomeOrderAllFragment) page).updateTime(HomeFragmentBack.screenOffTimer);
            }
        }
    }
}
