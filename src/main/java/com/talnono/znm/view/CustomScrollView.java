/*
 * A ScrollView that reports scroll offsets to a listener during touch and after release, and flags
 * when scrolling stops and whether the release counted as a fling. onTouchEvent feeds a
 * VelocityTracker, resets the flags on down, measures vertical velocity on up, and posts a
 * message. The handler then polls getScrollY every 5 ms until two reads match, and at that point
 * sets isStop and, if the release counted as a fling, flingStopped. onInterceptTouchEvent
 * separately reports raw down coordinates to its own listener.
 */
package com.talnono.znm.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {
    private OnScrollListener onScrollListener;
    private OnDownEventListener downEventListener;
    private boolean isStop;
    private boolean isFling=true;
    /**
     * Written only by the handler's polling, so it holds the offset from the most recent poll.
     */
    public int scrollY;
    private boolean flingStopped;
    /**
     * Set by onTouchEvent on each touch event and by the handler on each poll; the handler stops
     * polling once a read equals it.
     */
    private int lastScrollY;
    private VelocityTracker velocityTracker;

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }

    public interface OnDownEventListener {
        void onDown(int x, int y);
    }

    /**
     * A Handler built without a Looper binds to the creating thread's looper, so polling runs on
     * the thread that built the view. Each poll notifies the listener, including the final one
     * that finds the offset unchanged.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            scrollY = getScrollY();
            if (lastScrollY != scrollY) {
                lastScrollY = scrollY;
                isStop = false;
                // Polling goes on while the offset keeps changing. For example, a fling that
                // settles after 200 ms gives roughly 40 polls at 5 ms spacing after the first 30
                // ms delay.
                handler.sendMessageDelayed(handler.obtainMessage(), 5);
            }else{
                if(isFling){
                    // flingStopped becomes true only when the release velocity cleared the
                    // minimum, so callers can tell a finished fling from a plain drag ending.
                    flingStopped=true;
                }
                isStop = true;
            }
            if (onScrollListener != null) {
                onScrollListener.onScroll(scrollY);
            }
        }
    };

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomScrollView(Context context) {
        super(context);
    }

    public boolean isFling() {
        return isFling;
    }

    public boolean isFlingStopped(){
        return flingStopped;
    }

    public boolean isStop() {
        return isStop;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public void setOnDownEventListener(OnDownEventListener downEventListener) {
        this.downEventListener = downEventListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (downEventListener != null) {
                        // Raw coordinates are relative to the screen, not this view. The down is
                        // reported here, before any child consumes it.
                        downEventListener.onDown((int) ev.getRawX(), (int) ev.getRawY());
                    }
                    break;

                default:
                    break;
            }
            return super.onInterceptTouchEvent(ev);
        }catch (Exception e){
            e.printStackTrace(System.out);
            // Errors are printed and the gesture is treated as not intercepted.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            if (onScrollListener != null) {
                // Reporting and seeding lastScrollY on every touch event means post-release
                // polling compares against the offset at the last touch event.
                lastScrollY = this.getScrollY();
                onScrollListener.onScroll(lastScrollY);
            }

            // The tracker is obtained lazily and recycled on up. The clear on down covers a
            // tracker left over from a gesture that ended without an up.
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                velocityTracker.clear();
            }
            velocityTracker.addMovement(ev);

            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isFling=true;
                    isStop=false;
                    flingStopped=false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    isStop = false;
                    break;
                case MotionEvent.ACTION_UP:
                    // The tracker holds the movements added during this gesture, so the velocity it
                    // reports reflects the release speed.
                    velocityTracker.computeCurrentVelocity(1000, ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity());
                    // Units are pixels per second because of the 1000 passed above. getYVelocity
                    // is positive for downward finger motion, so only a downward release faster
                    // than the minimum sets isFling true.
                    isFling=((int) velocityTracker.getYVelocity(ev.getPointerId(0))>ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity()) ;
                    velocityTracker.recycle();
                    velocityTracker = null;
                    // The first poll runs 30 ms after release; the handler repeats at 5 ms from
                    // there.
                    handler.sendMessageDelayed(handler.obtainMessage(), 30);
                    break;
                default:
                    break;
            }
            return super.onTouchEvent(ev);
        }catch (Exception e){
            e.printStackTrace(System.out);
            return false;
        }
    }
}
