/*
 * A ScrollView that takes a touch stream for itself as soon as a move is more vertical than
 * horizontal, and leaves mostly horizontal moves to its children. The comparison uses the point
 * stored from the previous event.
 */
package com.talnono.znm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyNestedScrollView extends ScrollView {
    private String TAG = "out";

    public MyNestedScrollView(Context context) {
        this(context, null);
    }
    public MyNestedScrollView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }
    public MyNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int mLastX;
    private int mLastY;

    /**事件拦截: 竖直方向的移动由自身处理*/
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        boolean flag = false;
        switch (ev.getAction()){
            case MotionEvent.ACTION_MOVE:
                int deltaX = x - mLastX;
                int deltaY = y - mLastY;
                if (Math.abs(deltaY) > Math.abs(deltaX)){
                    flag = true;
                }
                break;
        }
        // Stored on every action, including down, so the first move is measured from the
        // touch-down point.
        mLastX = x;
        mLastY = y;
        // The superclass still sees each event, but its answer is discarded, so only the direction
        // test decides.
        super.onInterceptTouchEvent(ev);
        return flag;
    }
}
