package com.talnono.znm.fragment;

import android.view.View;

import com.talnono.znm.activity.OrderDetailActivity;

/**
 * A tap on an order page opens that order; the home page (index 0) opens nothing.
 */
class PageClickListener implements View.OnClickListener {
    private final HomeFragmentBack fragment;

    PageClickListener(HomeFragmentBack fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        int page = fragment.currentPage;
        if (page <= 0 || page - 1 >= fragment.orders.size() || fragment.getActivity() == null) {
            return;
        }
        OrderDetailActivity.enter(fragment.getActivity(), fragment.orders.get(page - 1).order_id);
    }
}
