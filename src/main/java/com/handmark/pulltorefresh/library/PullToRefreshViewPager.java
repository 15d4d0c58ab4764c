/*
 * Wraps a full-size ViewPager and watches for a leftward drag that begins on the last page. Once
 * such a drag is intercepted, the pager follows the finger at a third of its travel and springs
 * back on release. If the drag went far enough, it reports through OnReleaseCompleteListener. With
 * loading turned off or no listener, touch handling stays the frame's default.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 横向的"拉到底查看更多"：内含一个 ViewPager；在最后一页继续向左拖过一定距离后松手，
 * 调用 OnReleaseCompleteListener（setCanLoadMore(false) 时不响应）。
 */
public class PullToRefreshViewPager extends FrameLayout {

    /** 在最后一页向左拉过并松手 */
    public interface OnReleaseCompleteListener {
        void onReleaseComplete();
    }

    /**
     * Created here to fill the frame; callers reach the pager through this field, for example to
     * set its adapter.
     */
    protected final ViewPager viewPager;
    private OnReleaseCompleteListener onReleaseCompleteListener;
    private boolean canLoadMore = true;
    /**
     * Uses the platform's scaled slop: a leftward drag must go past it before it is taken over.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * True from the moment a drag is intercepted until it ends; it decides how onTouchEvent
     * handles events.
     */
    private boolean pulling;

    public PullToRefreshViewPager(Context context) {
        this(context, null);
    }

    public PullToRefreshViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        viewPager = new ViewPager(context);
        // The pager gets an id of its own, since fragment-based pager adapters place pages in
        // their container by its id.
        viewPager.setId(generateViewId());
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnReleaseCompleteListener(OnReleaseCompleteListener listener) {
        this.onReleaseCompleteListener = listener;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    private boolean atLastPage() {
        PagerAdapter adapter = viewPager.getAdapter();
        // No adapter counts as being on the last page, so a pull can start at once.
        return adapter == null || viewPager.getCurrentItem() >= adapter.getCount() - 1;
    }

    private float pullThreshold() {
        // Gives 60dp in pixels, for example 120px at density 2.
        return 60 * getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // No drag is tracked unless both a listener is set and canLoadMore is on.
        if (!canLoadMore || onReleaseCompleteListener == null) return super.onInterceptTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Each new gesture starts out not pulling, which clears any state left by a
                // gesture that ended elsewhere.
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // The drag must move left past the slop, more horizontally than vertically, while
                // the pager is on its last page.
                if (atLastPage() && dx < -touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    pulling = true;
                    // Returning true takes the rest of the gesture from the ViewPager; the later
                    // events arrive at onTouchEvent.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When not pulling, the frame's default handling applies.
        if (!pulling) return super.onTouchEvent(ev);
        float dx = ev.getX() - downX;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The pager lags at a third of the finger's travel and never moves right of its
                // resting place.
                viewPager.setTranslationX(Math.min(0, dx / 3));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                // Springs back over 200ms on both release and cancel.
                viewPager.animate().translationX(0).setDuration(200).start();
                // Fires only on release, once the shown shift passes half the threshold, which
                // means finger travel above 1.5 times the threshold. At density 2, dx must be
                // below -180px.
                if (ev.getAction() == MotionEvent.ACTION_UP && -dx / 3 > pullThreshold() / 2 && onReleaseCompleteListener != null) {
                    onReleaseCompleteListener.onReleaseComplete();
                }
                return true;
            default:
                return true;
        }
    }
}
