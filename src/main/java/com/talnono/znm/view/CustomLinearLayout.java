/*
 * LinearLayout that lets the user drag its content vertically with resistance and springs back on
 * release. Once a move starts it takes the gesture from its children, and onTouchEvent scrolls by
 * half of each finger movement. On release a Scroller animates back to scroll 0, and computeScroll
 * applies each step until the animation finishes.
 */
package com.talnono.znm.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.talnono.znm.util.LogUtil;

/**
 * 实现纵向拖动回弹效果的LinearLayout
 */
public class CustomLinearLayout extends LinearLayout {

    public static final int OVERSCROLL_DISTANCE = 240;
    private float firstY, firstX;
    protected static final int INVALID_POINTER_ID = -1;
    private int fTranslatePointerId = INVALID_POINTER_ID;
    private PointF fTranslateLastTouch = new PointF();
    private Scroller fScroller;

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @Override
    public void computeScroll() {
        LogUtil.i("=======computeScroll");
        // While the animation runs, this moves to the Scroller's current y and invalidates again,
        // giving one step per frame.
        if (fScroller.computeScrollOffset()) {
            scrollTo(0, fScroller.getCurrY());
            invalidate();
        }
    }

    protected void initView(Context context, AttributeSet attrs) {
        fScroller = new Scroller(getContext());
        fScroller.setFriction(5.0f*ViewConfiguration.getScrollFriction());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                firstY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Any move takes the gesture from the children, so a tap still reaches them but a
                // drag scrolls this layout.
                return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        LogUtil.i("=======onOverScrolled");
        scrollTo(scrollX, scrollY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                if (!fScroller.isFinished()) {
                    fScroller.abortAnimation();
                }
                firstY = ev.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Example: a finger moving from y=300 to y=260 gives (300-260)/2 = 20, which
                // scrolls the content up 20 px; moving down gives a negative step.
                scrollBy(0, (int)(firstY-ev.getY())/2);
                firstY = ev.getY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                // 松手后回弹到原位
                fScroller.startScroll(getScrollX(), getScrollY(), 0, -getScrollY());
                // The redraw calls computeScroll, which pulls the next Scroller position and
                // drives the spring-back.
                invalidate();
                firstY = 0.0f;
                break;
            }
            default:
                break;
        }
        // Returning true for every action keeps this view receiving the rest of the gesture.
        return true;
    }
}
