/*
 * A scroll view that reports its scroll position and whether the content is at the top, at the
 * bottom or in between. Each touch event reports the position at once. On ACTION_UP, a handler
 * message starts polling getScrollY after 30 ms and repeats every 10 ms until the value stops
 * changing, so listeners also see a fling settle. onScrollChanged sorts the position into
 * scrollState (-1 top, 1 bottom, 0 between) and passes it to the state listener.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class CustomScrollView
        extends ScrollView
{
    /**
     * The last position seen by the poller; onTouchEvent seeds it and the handler updates it, and
     * polling stops once a reading equals it.
     */
    int lastScrollY;
    private OnScrollListener onScrollListener;
    private OnScrllStateListener onScrollStateListener;
    public int scrollY;
    public boolean isUpFling = false;

    public int scrollState = 0;
    private final int STATE_TOP = -1;
    private final int STATE_BOTTOM = 1;
    private final int STATE_NONE = 0;
    // Keeps polling the scroll position until it stops changing.
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message message)
        {
            int currentScrollY = CustomScrollView.this.getScrollY();
            // Example: starting from 100, readings of 120, 150, 150 post two more polls and then
            // stop; the listener gets every reading, including the repeated 150.
            if (CustomScrollView.this.lastScrollY != currentScrollY)
            {
                CustomScrollView.this.lastScrollY = currentScrollY;
                CustomScrollView.this.handler.sendMessageDelayed(CustomScrollView.this.handler.obtainMessage(), 10L);
            }
            if (CustomScrollView.this.onScrollListener != null) {
                CustomScrollView.this.onScrollListener.onScroll(currentScrollY);
            }
        }
    };
    private long exitTime = 0L;

    public CustomScrollView(Context context)
    {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
    }

    public CustomScrollView(Context context, AttributeSet attributeSet, int defStyle)
    {
        super(context, attributeSet, defStyle);
    }

    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop)
    {
        // Needs at least one child, because lastChild is used in the bottom check whenever the
        // scroll position is not 0.
        View lastChild = getChildAt(getChildCount() - 1);
        if (getScrollY() == 0) {
            this.scrollState = -1;
        } else if (lastChild.getMeasuredHeight() <= getScrollY() + getHeight() + 10)
        {
            this.scrollState = 1;
        } else {
            this.scrollState = 0;
        }
        if (this.onScrollStateListener != null)
        {
            // The state is only reported when scroll changes follow each other within 30 ms.
            if ((this.exitTime != 0L) && (System.currentTimeMillis() - this.exitTime < 30L)) {
                this.onScrollStateListener.state(this.scrollState);
            } else {
                // A first change, or one that comes 30 ms or more after the stamp, only records
                // the time; the stamp is not refreshed while reports are sent, so reports end 30
                // ms after it.
                this.exitTime = System.currentTimeMillis();
            }
        }
        super.onScrollChanged(left, top, oldLeft, oldTop);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (this.onScrollListener != null)
        {
            // Seeds lastScrollY so that the settle poll compares its readings against the position
            // at this touch.
            this.lastScrollY = getScrollY();
            this.onScrollListener.onScroll(this.lastScrollY);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Starts the settle poll 30 ms after the finger lifts.
            this.handler.sendMessageDelayed(this.handler.obtainMessage(), 30L);
        }
        return super.onTouchEvent(event);
    }

    public void setOnScrllStateListener(OnScrllStateListener onScrollStateListener)
    {
        this.onScrollStateListener = onScrollStateListener;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener)
    {
        this.onScrollListener = onScrollListener;
    }

    public abstract interface OnScrollListener
    {
        public abstract void onScroll(int scrollY);
    }

    public abstract interface OnScrllStateListener
    {
        /**
         * Receives -1, 0 or 1, as classified in onScrollChanged.
         */
        public abstract void state(int state);
    }
}
