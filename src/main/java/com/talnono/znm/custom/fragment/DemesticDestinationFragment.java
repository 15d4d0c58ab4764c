/*
 * Placeholder domestic destination page: getLayoutId returns 0, and the findViews and setupViews
 * hooks do nothing.
 */
package com.talnono.znm.custom.fragment;

import com.talnono.znm.fragment.BaseFragment;

/**
 * 类描述：国内目的地页面，目前没有布局和内容
 */
public class DemesticDestinationFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void findViews() {
    }

    @Override
    protected void setupViews() {
    }
}
