/*
 * Turns its single content child into a swipe-to-reveal row. On inflate a delete view is inserted
 * at index 0, behind the content, which then sits at index 1. Horizontal drags move the content
 * child's scrollX between 0 and maxScrollDistance, which uncovers the delete view at the right
 * edge. On release a Scroller animates the row to fully open or closed, and computeScroll applies
 * each step. mStatus tracks the end state and is reported to OnEventListener on each up or cancel,
 * and the open and close methods drive the same Scroller from code.
 */
package com.talnono.znm.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.talnono.app.R;

public class LayerDeleteLayout extends FrameLayout {

    /**
     * Values of mStatus, as returned by getStatus and passed to OnEventListener.onUp.
     */
    public static final int STATUS_CLOSED = 0;
    public static final int STATUS_OPENED = 1;

    /**
     * Layout resource of the delete view; 0 selects the built-in red text view in onFinishInflate.
     */
    private int mDeleteViewResId;
    // status record: opened or closed
    private int mStatus = STATUS_CLOSED;
    /**
     * Last touch point: ACTION_DOWN sets both, and each move that actually scrolls resets mStartX,
     * so drag distances are measured step by step.
     */
    private float mStartX;
    private float mStartY;
    /**
     * Open width in px, set on each layout to the delete view's measured width minus 10dp (80dp
     * for the built-in 90dp view); it stays 0 until the first layout.
     */
    private int maxScrollDistance;
    /**
     * True when the last move went right, toward closing; it picks which snap rule the release
     * uses.
     */
    private boolean scrollToRight;
    private View mDeleteView;
    private Scroller mScroller;
    /**
     * When false, horizontal moves are neither intercepted nor used to stop the parent from
     * intercepting.
     */
    private boolean mCanScroll = true;
    // 触发展开的最小滚动距离
    private int mScrollOffset;
    private OnEventListener mEventListener;
    /**
     * Top, right and bottom margin of the built-in delete view; defaults to 0.
     */
    private int mShadowRadius;

    public LayerDeleteLayout(Context context) {
        this(context, null);
    }

    public LayerDeleteLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LayerDeleteLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SlidingDeleteLayout);
        mDeleteViewResId = typedArray.getResourceId(R.styleable.SlidingDeleteLayout_sdl_a_delete_view, 0);
        // The threshold defaults to 120 px when unset.
        mScrollOffset = typedArray.getDimensionPixelOffset(R.styleable.SlidingDeleteLayout_sdl_b_scroll_offset, 120);
        mShadowRadius = typedArray.getDimensionPixelOffset(R.styleable.SlidingDeleteLayout_sdl_c_shadow_radius, 0);
        typedArray.recycle();
        mScroller = new Scroller(getContext());
    }

    /**
     * Animates back to scrollX 0 only when opened; the status becomes closed at once, before the
     * animation ends.
     */
    public void closeItem() {
        if (mStatus == STATUS_OPENED) {
            int startX = getChildAt(1).getScrollX();
            mScroller.startScroll(startX, 0, -startX, 0);
            invalidate();
            mStatus = STATUS_CLOSED;
        }
    }

    public void closeItemNoAnim() {
        getChildAt(1).scrollTo(0, 0);
        mStatus = STATUS_CLOSED;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Advances the running animation and redraws, so this is called again until the Scroller
        // finishes.
        if (mScroller.computeScrollOffset()) {
            getChildAt(1).scrollTo(mScroller.getCurrX(), 0);
            invalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE && mCanScroll) {
            // A drag more horizontal than vertical asks ancestors to stop intercepting, so a
            // scrolling parent keeps delivering moves here; onTouchEvent releases this on up or
            // cancel.
            if (Math.abs(ev.getX() - mStartX) > Math.abs(ev.getY() - mStartY)) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
    
    public int getStatus() {
        return mStatus;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only one content child is allowed from XML, because index 1 is kept for it once the
        // delete view takes index 0.
        if (getChildCount() > 1) {
            throw new IllegalStateException("child count more than one");
        }
        if (getChildCount() == 1) {
            // Makes the content at least screen-wide so it covers the delete view while closed.
            getChildAt(0).setMinimumWidth(Resources.getSystem().getDisplayMetrics().widthPixels);
        }
        if (mDeleteViewResId != 0) {
            // Inflated without a parent, so addView gives it default params instead of those on
            // the layout's root tag.
            mDeleteView = View.inflate(getContext(), mDeleteViewResId, null);
            if (mDeleteView != null) {
                addView(mDeleteView, 0);
            }
        } else {
            // Built-in delete view: a 90dp red box pinned right with white centred text, inset by
            // mShadowRadius on three sides.
            TextView tv = new TextView(getContext());
            tv.setPadding(AndroidPlatformUtil.dpToPx(10), 0, 0, 0);
            tv.setText("删除");
            tv.setTextSize(16);
            tv.setTextColor(Color.WHITE);
            tv.setGravity(Gravity.CENTER);
            tv.setBackgroundColor(Color.RED);
            mDeleteView = tv;
            LayoutParams params = new LayoutParams(AndroidPlatformUtil.dpToPx(90), ViewGroup.LayoutParams.MATCH_PARENT);
            params.topMargin = mShadowRadius;
            params.rightMargin = mShadowRadius;
            params.bottomMargin = mShadowRadius;
            params.gravity = Gravity.RIGHT;
            addView(mDeleteView, 0, params);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = ev.getX();
                mStartY = ev.getY();
                if (mEventListener != null) {
                    mEventListener.onDown();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Intercepts only a drag that is more horizontal than vertical and past the touch
                // slop; after that the moves go to onTouchEvent.
                if (mCanScroll && Math.abs(ev.getX() - mStartX) > Math.abs(ev.getY() - mStartY)) {
                    if (Math.abs(ev.getX() - mStartX) > ViewConfiguration.getTouchSlop()) {
                        return true;
                    }
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Needs both children; with only the delete view present the previous value is kept.
        if (getChildCount() == 2) {
            maxScrollDistance = getChildAt(0).getMeasuredWidth() - AndroidPlatformUtil.dpToPx(10);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The method always returns true, so the rest of a gesture stays here once it arrives.
        View topView = getChildAt(1);
        float distance;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Moves are ignored while the content sits beyond the open width.
                if (topView.getScrollX() > maxScrollDistance) {
                    break;
                }
                // Positive when the finger moves left (opening), negative when it moves right
                // (closing).
                distance = mStartX - event.getX();
                if (event.getX() < mStartX) {
                    scrollToRight = false;
                    // Clamped so scrollX ends at most at maxScrollDistance. Example: max 250,
                    // scrollX 200, finger 80px left: 280 >= 250, so distance becomes 50, the
                    // content lands at 250 and the row is marked opened.
                    distance = topView.getScrollX() + distance >= maxScrollDistance ? maxScrollDistance - topView.getScrollX() : distance;
                } else {
                    scrollToRight = true;
                    // Clamped so scrollX never drops below 0.
                    distance = topView.getScrollX() + distance <= 0 ? -topView.getScrollX() : distance;
                }
                if (distance != 0) {
                    topView.scrollTo((int) (topView.getScrollX() + distance), 0);
                    // Reset only after a real scroll, so a move clamped to zero keeps measuring
                    // from the old point.
                    mStartX = event.getX();
                    if (topView.getScrollX() == maxScrollDistance) {
                        mStatus = STATUS_OPENED;
                    } else if (topView.getScrollX() == 0) {
                        mStatus = STATUS_CLOSED;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // After a rightward move the row opens if it is within mScrollOffset of fully
                // open. Example: max 250, offset 120: scrollX 140 gives 260 >= 250 and opens;
                // scrollX 100 gives 220 and closes.
                if (scrollToRight) {
                    if (topView.getScrollX() + mScrollOffset >= maxScrollDistance) {
                        mStatus = STATUS_OPENED;
                        mScroller.startScroll(topView.getScrollX(), 0, maxScrollDistance - topView.getScrollX(), 0);
                        invalidate();
                    } else {
                        mStatus = STATUS_CLOSED;
                        mScroller.startScroll(topView.getScrollX(), 0, -topView.getScrollX(), 0);
                        invalidate();
                    }
                } else {
                    // After a leftward move it opens once scrollX reaches mScrollOffset and closes
                    // below that; at exactly maxScrollDistance nothing is animated and the status
                    // set during the move stands.
                    if (topView.getScrollX() >= mScrollOffset && topView.getScrollX() < maxScrollDistance) {
                        mStatus = STATUS_OPENED;
                        mScroller.startScroll(topView.getScrollX(), 0, maxScrollDistance - topView.getScrollX(), 0);
                        invalidate();
                    } else if (topView.getScrollX() >= 0 && topView.getScrollX() < mScrollOffset) {
                        mStatus = STATUS_CLOSED;
                        mScroller.startScroll(topView.getScrollX(), 0, -topView.getScrollX(), 0);
                        invalidate();
                    }
                }

                if (mEventListener != null) {
                    mEventListener.onUp(mStatus);
                }
                // Lets ancestors intercept again for the next gesture.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return true;
    }

    public void openItem() {
        // Animates from the current scroll to the open width; the status flips at once, as in
        // closeItem.
        int startX = getChildAt(1).getScrollX();
        mScroller.startScroll(startX, 0, maxScrollDistance - startX, 0);
        invalidate();
        mStatus = STATUS_OPENED;
    }

    public void openItemNoAnim() {
        // Posted so it runs after the current message, which gives a pending layout the chance to
        // set maxScrollDistance (0 before the first layout).
        post(new Runnable() {
            @Override
            public void run() {
                getChildAt(1).scrollTo(maxScrollDistance, 0);
                mStatus = STATUS_OPENED;
            }
        });
    }

    public void setCanScroll(boolean canScroll) {
        mCanScroll = canScroll;
    }

    public void setDeleteView(@LayoutRes int id) {
        mDeleteViewResId = id;
        removeView(mDeleteView);
        mDeleteView = View.inflate(getContext(), id, null);
        // Replaces the old delete view at index 0, behind the content, as the inflate-time path does.
        addView(mDeleteView, 0);
    }

    public void setDeleteView(View view) {
        removeView(mDeleteView);
        mDeleteView = view;
        addView(mDeleteView, 0);
    }

    public void setOnEventListener(OnEventListener onEventListener) {
        mEventListener = onEventListener;
    }

    /**
     * Listeners go only to the current delete view, so call this again after setDeleteView. A
     * ViewGroup delete view reports each direct child's index; any other view reports position 0
     * with itself.
     */
    public void setOnItemClickListener(final OnMenuItemClickListener listener) {
        if (mDeleteView != null) {
            if(mDeleteView instanceof ViewGroup){
                int children = ((ViewGroup) mDeleteView).getChildCount();
                for(int i = 0; i < children; i ++){
                    final int index = i;
                    ((ViewGroup) mDeleteView).getChildAt(i).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onItemClick(index, ((ViewGroup) mDeleteView).getChildAt(index));
                        }
                    });
                }
            } else {
                mDeleteView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(0, mDeleteView);
                    }
                });
            }
        }
    }

    /**
     * Takes effect on the next release; the value is in px, like the attribute.
     */
    public void setScrollOffset(int scrollOffset) {
        mScrollOffset = scrollOffset;
    }

    /**
     * Only records the value; the content is not moved.
     */
    public void setStatus(int status) {
        mStatus = status;
    }

    // Interface definitions

    public interface OnEventListener {
        /**
         * Called on each ACTION_DOWN seen by onInterceptTouchEvent, before any drag is decided.
         */
        void onDown();

        /**
         * Receives mStatus as set by the snap that has just started, before its animation ends.
         */
        void onUp(int status);
    }

    public interface OnMenuItemClickListener {
        void onItemClick(int position, View deleteView);
    }

}
