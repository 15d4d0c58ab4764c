// Stand-in for the Android-PullToRefresh library's PullToRefreshScrollView, as the project's copy of
// the library has it: the scrolling view is the project's CustomScrollView (same package), and
// getRefreshableView() is typed so, so the screens can listen to its scroll state; listeners stay
// typed on ScrollView. It lives in src rather than stubs/ because it builds on that project class.
// Children written inside it in a layout go into the CustomScrollView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshScrollView(Context context, Mode mode) {
        super(context, mode);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        // attrs are not passed on, so layout attributes do not reach the scroll view.
        return new CustomScrollView(context);
    }

    @Override
    public CustomScrollView getRefreshableView() {
        // This cast depends on createRefreshableView returning a CustomScrollView.
        return (CustomScrollView) super.getRefreshableView();
    }

    @Override
    protected boolean isReadyForPullStart() {
        // A pull from the start can begin only at the very top.
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ScrollView view = getRefreshableView();
        View child = view.getChildAt(0);
        // With no child, a pull from the end is always allowed. A 1500 px child in a 600 px view
        // is ready from scrollY 900; content shorter than the view is always ready.
        return child == null || view.getScrollY() >= child.getHeight() - view.getHeight();
    }
}
