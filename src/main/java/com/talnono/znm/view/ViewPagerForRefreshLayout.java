/*
 * A ViewPager that settles, for each gesture, whether its parent may intercept touches. Horizontal
 * drags keep the events for the pager, and vertical drags hand them back to the parent, such as a
 * refresh layout.
 */
package com.talnono.znm.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class ViewPagerForRefreshLayout extends ViewPager {
    private float mDownX;
    private float mDownY;
    private GestureDetector mGestureDetector;

    public ViewPagerForRefreshLayout(Context context) {
        super(context);
    }

    public ViewPagerForRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new XScrollDetector());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // On touch down the parent is blocked at once, so the pager owns the gesture until
                // the direction of movement is known.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;

            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = Math.abs(ev.getY() - mDownY);
                // Measured from the down position on each move: 30 px across and 10 px down keeps
                // the block, while 10 across and 30 down falls through to release it.
                if (dx > dy){
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                }
                //竖直方向滑动时继续执行下面的分支，交还给父布局拦截

            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;

            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private class XScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Treats a scroll as horizontal when its X step exceeds its Y step.
            return Math.abs(distanceY) < Math.abs(distanceX);
        }
    }
}
