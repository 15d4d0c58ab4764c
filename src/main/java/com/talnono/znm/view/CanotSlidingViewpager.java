/*
 * ViewPager whose swipe paging stays off until setScrollble(true). While it is off,
 * onInterceptTouchEvent returns false, so touches go to the child views and not to the pager.
 */
package com.talnono.znm.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 默认不可滑动的viewPager
 */
public class CanotSlidingViewpager extends ViewPager {

    /**
     * Defaults to false, so a new pager does not intercept swipes.
     */
    private boolean isCanScroll = false;

    public CanotSlidingViewpager(Context context) {
        super(context);
    }

    public CanotSlidingViewpager(Context context, AttributeSet ats) {
        super(context,ats);
    }

    public boolean isScrollble() {
        return isCanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isCanScroll ? super.onInterceptTouchEvent(ev) : false;
    }

    public void setScrollble(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }
}
