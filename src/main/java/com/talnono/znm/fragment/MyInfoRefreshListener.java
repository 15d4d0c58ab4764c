package com.talnono.znm.fragment;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling the "my" page down asks for the user's order counts and vouchers again.
 */
class MyInfoRefreshListener implements PullToRefreshBase.OnRefreshListener<ScrollView> {
    private final MyZnmFragment fragment;

    MyInfoRefreshListener(MyZnmFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // MyInfoResponseListener stops the spinner on both success and error.
        fragment.loadMyInfo();
    }
}
