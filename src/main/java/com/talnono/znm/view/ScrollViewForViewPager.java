/*
 * Decides for each gesture whether this scroll view takes the touch from its children. The down
 * position is recorded. A move is intercepted only when vertical travel reaches the touch slop and
 * is at least as large as horizontal travel; otherwise the child, such as a horizontal pager,
 * keeps the events.
 */
package com.talnono.znm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 里面放横向 ViewPager 的滚动视图：只有竖向为主的拖动才由本视图拦截，横向拖动留给里面的 ViewPager。
 */
public class ScrollViewForViewPager extends CustomScrollView {

    /**
     * The system touch slop in pixels: how far a finger must move before it counts as a drag.
     */
    private final int touchSlop;
    private float downX;
    private float downY;

    public ScrollViewForViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // The superclass still sees the down event, so its own drag tracking starts from
                // this point, even though this view never intercepts on down.
                super.onInterceptTouchEvent(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                // With a slop of 16: dx 30 and dy 20 stay with the child; dx 5 and dy 10 are under
                // the slop; dx 5 and dy 20 go to the superclass to decide.
                if (dx > dy || dy < touchSlop) {
                    return false;
                }
                return super.onInterceptTouchEvent(ev);
            default:
                return super.onInterceptTouchEvent(ev);
        }
    }
}
