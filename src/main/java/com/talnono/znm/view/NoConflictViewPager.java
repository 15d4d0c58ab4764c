/*
 * Wraps ViewPager's touch handling so that an IllegalArgumentException thrown while intercepting
 * or handling a touch is caught. The event is then reported as not handled, and the app does not
 * crash.
 */
package com.talnono.znm.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放大查看图片用的 ViewPager：里面的可缩放图片在多指操作时会让 ViewPager 抛出
 * "pointerIndex out of range"，这里吞掉该异常，不让它打断手势。
 */
public class NoConflictViewPager extends ViewPager {

    public NoConflictViewPager(Context context) {
        super(context);
    }

    public NoConflictViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
