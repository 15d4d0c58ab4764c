/*
 * Keeps a second ViewPager in step with the first: while the first scrolls, its scroll X is copied
 * to the second, and when scrolling ends the second jumps to the page the first selected.
 */
package com.talnono.znm.util;

import android.support.v4.view.ViewPager;

/**
 * 描述：ViewPager切换监听器
 */
public class LinkagePagerChangeListener implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private ViewPager linkageViewPager;
    private int currentPosition;

    public LinkagePagerChangeListener(ViewPager viewPager, ViewPager linkageViewPager) {
        this.viewPager = viewPager;
        this.linkageViewPager = linkageViewPager;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // State 0 is the idle state, so the stored position is the last page selected on the first
        // pager.
        if (state == 0) {
            linkageViewPager.setCurrentItem(currentPosition);
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        linkageViewPager.scrollTo(viewPager.getScrollX(), 0);
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
    }
}
