// Stand-in for the Android-PullToRefresh library's PullToRefreshBase: a vertical layout that holds a
// refreshable view between a header and a footer label. Pulling the view past its top (or bottom) edge
// by more than the header height and releasing starts a refresh and calls the registered listener;
// onRefreshComplete() ends it. Modes, labels and listeners behave as in the library.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        boolean showHeader() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooter() {
            return this == PULL_FROM_END || this == BOTH;
        }

        public boolean permitsPullToRefresh() {
            return this != DISABLED && this != MANUAL_REFRESH_ONLY;
        }
    }

    public enum AnimationStyle {
        ROTATE, FLIP
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING, OVERSCROLLING
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final LoadingLabel header;
    private final LoadingLabel footer;
    private Mode mode = Mode.PULL_FROM_START;
    private Mode currentMode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private boolean showIndicator;
    private final int touchSlop;
    private float initialY;
    private float lastY;
    private boolean beingDragged;

    private boolean footerViewHidden;

    public PullToRefreshBase(Context context) {
        this(context, (AttributeSet) null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new LoadingLabel(context, "下拉刷新", "松开刷新", "正在刷新...");
        footer = new LoadingLabel(context, "上拉加载更多", "松开加载更多", "正在加载...");
        refreshableView = createRefreshableView(context, attrs);
        super.addView(header, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        super.addView(refreshableView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(footer, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        updateLabels();
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, (AttributeSet) null);
        setMode(mode);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        // The animation style is ignored here, while the library uses it to choose the rotating or
        // flipping loading layout.
        this(context, mode);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** The refreshable view can be pulled from its start (it shows its first content) */
    protected abstract boolean isReadyForPullStart();

    /** The refreshable view can be pulled from its end (it shows its last content) */
    protected abstract boolean isReadyForPullEnd();

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Children given in a layout file go into the refreshable view when it is a container
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public final Mode getMode() {
        return mode;
    }

    public final Mode getCurrentMode() {
        return currentMode;
    }

    public final void setMode(Mode mode) {
        this.mode = mode == null ? Mode.DISABLED : mode;
        updateLabels();
    }

    public final boolean isRefreshing() {
        return state == State.REFRESHING || state == State.MANUAL_REFRESHING;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    /**
     * The project's copy of the library can hide the footer loading view. This stand-in draws no
     * loading views, so hiding only records the state.
     */
    public void hideFooterView() {
        footerViewHidden = true;
    }

    public void setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                if (includeStart) header.lastUpdated = label;
                if (includeEnd) footer.lastUpdated = label;
                updateLabels();
            }

            @Override
            public void setPullLabel(CharSequence pullLabel) {
                if (includeStart) header.pull = pullLabel;
                if (includeEnd) footer.pull = pullLabel;
                updateLabels();
            }

            @Override
            public void setReleaseLabel(CharSequence releaseLabel) {
                if (includeStart) header.release = releaseLabel;
                if (includeEnd) footer.release = releaseLabel;
                updateLabels();
            }
        };
    }

    /** Shows the header as refreshing, without calling the listener */
    public final void setRefreshing() {
        setRefreshing(true);
    }

    public final void setRefreshing(boolean doScroll) {
        if (isRefreshing()) return;
        currentMode = mode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
        // The library then calls the refresh listener, after scrolling the header into view when
        // doScroll is true. This stub only sets the state and labels, and it ignores doScroll.
        state = State.MANUAL_REFRESHING;
        updateLabels();
    }

    public final void onRefreshComplete() {
        if (state != State.RESET) {
            state = State.RESET;
            setHeaderOffset(0);
            updateLabels();
        }
    }

    private void updateLabels() {
        boolean refreshing = isRefreshing();
        header.setVisibility(mode.showHeader() && refreshing && currentMode == Mode.PULL_FROM_START || beingDragged && currentMode == Mode.PULL_FROM_START ? VISIBLE : GONE);
        footer.setVisibility(mode.showFooter() && refreshing && currentMode == Mode.PULL_FROM_END || beingDragged && currentMode == Mode.PULL_FROM_END ? VISIBLE : GONE);
        header.show(state);
        footer.show(state);
    }

    private void setHeaderOffset(float offset) {
        refreshableView.setTranslationY(offset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mode.permitsPullToRefresh() || isRefreshing()) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - initialY;
                if (Math.abs(dy) > touchSlop) {
                    if (dy > 0 && mode.showHeader() && isReadyForPullStart()) {
                        currentMode = Mode.PULL_FROM_START;
                        beingDragged = true;
                    } else if (dy < 0 && mode.showFooter() && isReadyForPullEnd()) {
                        currentMode = Mode.PULL_FROM_END;
                        beingDragged = true;
                    }
                    lastY = event.getY();
                }
                break;
            default:
                beingDragged = false;
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mode.permitsPullToRefresh() || isRefreshing()) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = event.getY();
                return mode.permitsPullToRefresh();
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) return false;
                lastY = event.getY();
                float offset = (lastY - initialY) / 2;
                if (currentMode == Mode.PULL_FROM_START) offset = Math.max(0, offset);
                else offset = Math.min(0, offset);
                setHeaderOffset(offset);
                state = Math.abs(offset) > pullThreshold() ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
                updateLabels();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!beingDragged) return false;
                beingDragged = false;
                setHeaderOffset(0);
                if (state == State.RELEASE_TO_REFRESH) {
                    state = State.REFRESHING;
                    updateLabels();
                    callRefreshListener();
                } else {
                    state = State.RESET;
                    updateLabels();
                }
                return true;
            default:
                return false;
        }
    }

    private float pullThreshold() {
        return 60 * getResources().getDisplayMetrics().density;
    }

    private void callRefreshListener() {
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (currentMode == Mode.PULL_FROM_START) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    /** The header or footer: one line of text that follows the pull state */
    private static final class LoadingLabel extends TextView {
        CharSequence pull;
        CharSequence release;
        CharSequence refreshing;
        CharSequence lastUpdated;

        LoadingLabel(Context context, CharSequence pull, CharSequence release, CharSequence refreshing) {
            super(context);
            this.pull = pull;
            this.release = release;
            this.refreshing = refreshing;
            setGravity(Gravity.CENTER);
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            setPadding(0, padding, 0, padding);
        }

        void show(State state) {
            CharSequence text;
            switch (state) {
                case RELEASE_TO_REFRESH:
                    text = release;
                    break;
                case REFRESHING:
                case MANUAL_REFRESHING:
                    text = refreshing;
                    break;
                default:
                    text = pull;
                    break;
            }
            if (lastUpdated != null && lastUpdated.length() > 0) {
                setText(text + "\n" + lastUpdated);
            } else {
                setText(text);
            }
        }
    }
}
