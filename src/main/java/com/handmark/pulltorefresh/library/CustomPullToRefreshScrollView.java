/*
 * Changes the pull-to-refresh scroll view so that a downward drag starts a pull only when an
 * outside flag says the inner content is at its top. setIsReachTop sets that flag. scrollY keeps
 * the last touch Y seen on a move, so that each move can be compared with the one before it. Other
 * actions go straight to the parent's interception logic.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class CustomPullToRefreshScrollView
        extends PullToRefreshScrollView
{
    /**
     * Defaults to true, so until setIsReachTop is called, the parent's decision alone governs
     * downward moves.
     */
    private boolean isReachTop = true;
    private float scrollY = 0.0F;

    public CustomPullToRefreshScrollView(Context context) {
        super(context);}

    public CustomPullToRefreshScrollView(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        boolean result = true;
        if (event.getAction() == MotionEvent.ACTION_MOVE)
        {
            // Moving downwards: only intercept when the content is at its top.
            if (event.getY() > this.scrollY)
            {
                Log.i("out", "resultisReachTop==" + this.isReachTop + " getY==" + event.getY() + " scrollY==" + this.scrollY);
                this.scrollY = event.getY();
                // Both the parent must want to intercept and isReachTop must be true; with
                // isReachTop false, a downward move returns false and the child keeps the gesture.
                if (!super.onInterceptTouchEvent(event) || !this.isReachTop)
                {
                    result = false;
                }
                Log.i("out", "result=====move" + result);
                return result;
            }
            // Upward or still moves keep the parent's decision but still record the new Y for the
            // next comparison.
            boolean intercepted = super.onInterceptTouchEvent(event);
            this.scrollY = event.getY();
            return intercepted;
        }
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            boolean intercepted = super.onInterceptTouchEvent(event);
            Log.i("out", "result=====up" + intercepted);
            return intercepted;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            boolean intercepted = super.onInterceptTouchEvent(event);
            Log.i("out", "result=====down" + intercepted);
            return intercepted;
        }
        return super.onInterceptTouchEvent(event);
    }

    public void setIsReachTop(boolean isReachTop)
    {
        this.isReachTop = isReachTop;
    }
}
