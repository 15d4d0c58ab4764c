/*
 * Builds a row of adapter-supplied title views over an indicator view and keeps both in step with
 * a pager. Page callbacks go first to NavigatorHelper, which calls back onEnter, onLeave,
 * onSelected and onDeselected here for the title views, and then to the indicator. After each
 * layout the title bounds are gathered into positionDataList and handed to the indicator. Outside
 * adjust mode they also drive scrolling of the title row, either continuously with the swipe or,
 * with follow-touch off, once per selection. init rebuilds the whole view tree;
 * onAttachToMagicIndicator and adapter changes call it.
 */
package com.calberia.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.calberia.abs.IPagerNavigator;
import com.calberia.buildins.NavigatorHelper;
import com.calberia.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.calberia.buildins.commonnavigator.abs.IMeasurablePagerTitleView;
import com.calberia.buildins.commonnavigator.abs.IPagerIndicator;
import com.calberia.buildins.commonnavigator.abs.IPagerTitleView;
import com.calberia.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用的标题导航：一排由适配器给出的标题，加一个跟随翻页移动的指示器。
 * 平分模式（adjustMode）下标题按权重平分宽度，否则横向可滚动，选中标题按 scrollPivotX 滚到可见处。
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator, NavigatorHelper.OnNavigatorScrollListener {

    /**
     * Null in adjust mode; every scroll path checks for null and then does nothing.
     */
    private HorizontalScrollView scrollView;
    private LinearLayout titleContainer;
    /**
     * Added before titleContainer in the same FrameLayout, so the indicator is drawn beneath the
     * titles.
     */
    private LinearLayout indicatorContainer;
    private IPagerIndicator indicator;
    private CommonNavigatorAdapter adapter;
    private final NavigatorHelper navigatorHelper = new NavigatorHelper();
    /**
     * One entry per page, rebuilt on each layout. The same list object is reused, so an indicator
     * that keeps the reference sees later updates.
     */
    private final List<PositionData> positionDataList = new ArrayList<>();

    private boolean adjustMode;
    private boolean enablePivotScroll;
    private float scrollPivotX = 0.5f;
    private boolean smoothScroll = true;
    private boolean followTouch = true;
    private boolean scrollDisallowed;
    private int leftPadding;
    private int rightPadding;

    /**
     * Any data change resets the helper's count and memory and rebuilds all views.
     * notifyDataSetInvalidated does nothing here, because only onChanged is overridden.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            navigatorHelper.setTotalCount(adapter.getCount());
            init();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
        navigatorHelper.setNavigatorScrollListener(this);
    }

    @Override
    public void notifyDataSetChanged() {
        // Goes through the adapter so that the registered observer performs the rebuild; with no
        // adapter nothing happens.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    public CommonNavigatorAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        // Setting the same adapter again returns early, so the observer is never registered twice.
        if (this.adapter == adapter) return;
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
            navigatorHelper.setTotalCount(adapter.getCount());
            // Rebuild only if init has already run; before that, onAttachToMagicIndicator builds
            // the views.
            if (titleContainer != null) adapter.notifyDataSetChanged();
        } else {
            // With no adapter the count becomes 0, so init builds empty containers and no
            // indicator.
            navigatorHelper.setTotalCount(0);
            init();
        }
    }

    private void init() {
        // Each call drops the previous tree, so the adapter is asked again for every title and for
        // the indicator.
        removeAllViews();
        FrameLayout content = new FrameLayout(getContext());
        indicatorContainer = new LinearLayout(getContext());
        titleContainer = new LinearLayout(getContext());
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        titleContainer.setPadding(leftPadding, 0, rightPadding, 0);
        content.addView(indicatorContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        content.addView(titleContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (adjustMode) {
            scrollView = null;
            addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            // While scrollDisallowed is set, both handlers return false, so finger scrolling is
            // blocked while scrollTo calls still work.
            scrollView = new HorizontalScrollView(getContext()) {
                @Override
                public boolean onInterceptTouchEvent(MotionEvent ev) {
                    return !scrollDisallowed && super.onInterceptTouchEvent(ev);
                }

                @Override
                public boolean onTouchEvent(MotionEvent ev) {
                    return !scrollDisallowed && super.onTouchEvent(ev);
                }
            };
            scrollView.setHorizontalScrollBarEnabled(false);
            // fillViewport stretches the content to at least the visible width, so a few titles
            // still fill the bar.
            scrollView.setFillViewport(true);
            scrollView.addView(content, new HorizontalScrollView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        initTitlesAndIndicator();
    }

    private void initTitlesAndIndicator() {
        int count = navigatorHelper.getTotalCount();
        for (int i = 0; i < count; i++) {
            // The loop runs only for a positive count, which setAdapter sets only from a non-null
            // adapter.
            IPagerTitleView titleView = adapter.getTitleView(getContext(), i);
            if (titleView instanceof View) {
                View view = (View) titleView;
                LinearLayout.LayoutParams params;
                if (adjustMode) {
                    // Width 0 plus a weight lets LinearLayout share the row by weight: weights 1,
                    // 1 and 2 give a quarter, a quarter and a half.
                    params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                    params.weight = adapter.getTitleWeight(getContext(), i);
                } else {
                    params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                titleContainer.addView(view, params);
            }
        }
        if (adapter != null) {
            indicator = adapter.getIndicator(getContext());
            if (indicator instanceof View) {
                View view = (View) indicator;
                // An adapter may return the same indicator instance each time, and it must leave
                // its old parent first, or addView throws.
                if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
                indicatorContainer.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter != null) {
            preparePositionData();
            if (indicator != null) indicator.onPositionDataProvide(positionDataList);
            // Only when idle (state 0) is the current page re-applied, so titles, indicator and
            // scroll position match the new bounds. During a swipe the next scroll callback does
            // that.
            if (navigatorHelper.getScrollState() == 0) {
                onPageSelected(navigatorHelper.getCurrentIndex());
                onPageScrolled(navigatorHelper.getCurrentIndex(), 0.0f, 0);
            }
        }
    }

    private void preparePositionData() {
        positionDataList.clear();
        // The titleContainer check ends the loop before init has run. A missing child still adds
        // an all-zero entry, so list index stays equal to page index.
        for (int i = 0, j = navigatorHelper.getTotalCount(); i < j && titleContainer != null; i++) {
            PositionData data = new PositionData();
            View v = titleContainer.getChildAt(i);
            if (v != null) {
                data.mLeft = v.getLeft();
                data.mTop = v.getTop();
                data.mRight = v.getRight();
                data.mBottom = v.getBottom();
                // Measurable titles report their own content bounds; other titles use their outer
                // bounds as content.
                if (v instanceof IMeasurablePagerTitleView) {
                    IMeasurablePagerTitleView view = (IMeasurablePagerTitleView) v;
                    data.mContentLeft = view.getContentLeft();
                    data.mContentTop = view.getContentTop();
                    data.mContentRight = view.getContentRight();
                    data.mContentBottom = view.getContentBottom();
                } else {
                    data.mContentLeft = data.mLeft;
                    data.mContentTop = data.mTop;
                    data.mContentRight = data.mRight;
                    data.mContentBottom = data.mBottom;
                }
            }
            positionDataList.add(data);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (adapter == null) return;
        navigatorHelper.onPageScrolled(position, positionOffset, positionOffsetPixels);
        if (indicator != null) indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        // Continuous scrolling needs a scroll view, follow-touch, collected bounds and a position
        // inside them.
        if (scrollView != null && !positionDataList.isEmpty() && position >= 0 && position < positionDataList.size()
                && followTouch) {
            int currentPosition = Math.min(positionDataList.size() - 1, position);
            // next is clamped to the last entry, so on the last page the target stays fixed.
            int nextPosition = Math.min(positionDataList.size() - 1, position + 1);
            PositionData current = positionDataList.get(currentPosition);
            PositionData next = positionDataList.get(nextPosition);
            // The target puts a title's centre at scrollPivotX of the visible width: centre 600,
            // width 400 and pivot 0.5 give 400; halfway to a title centred at 800 (target 600)
            // gives 500.
            float scrollTo = current.horizontalCenter() - scrollView.getWidth() * scrollPivotX;
            float nextScrollTo = next.horizontalCenter() - scrollView.getWidth() * scrollPivotX;
            scrollView.scrollTo((int) (scrollTo + (nextScrollTo - scrollTo) * positionOffset), 0);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (adapter == null) return;
        // The helper goes first, so title states change before the indicator moves.
        navigatorHelper.onPageSelected(position);
        if (indicator != null) indicator.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (adapter == null) return;
        navigatorHelper.onPageScrollStateChanged(state);
        if (indicator != null) indicator.onPageScrollStateChanged(state);
    }

    @Override
    public void onAttachToMagicIndicator() {
        // Views are built here, when attached; setAdapter before attachment only registers the
        // observer and stores the count.
        init();
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        View v = titleContainer == null ? null : titleContainer.getChildAt(index);
        if (v instanceof IPagerTitleView) ((IPagerTitleView) v).onEnter(index, totalCount, enterPercent, leftToRight);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        View v = titleContainer == null ? null : titleContainer.getChildAt(index);
        if (v instanceof IPagerTitleView) ((IPagerTitleView) v).onLeave(index, totalCount, leavePercent, leftToRight);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        if (titleContainer == null) return;
        View v = titleContainer.getChildAt(index);
        if (v instanceof IPagerTitleView) ((IPagerTitleView) v).onSelected(index, totalCount);
        // Scrolling on selection runs only outside adjust mode, with follow-touch off, and once
        // bounds exist for index.
        if (!adjustMode && !followTouch && scrollView != null && index < positionDataList.size()) {
            PositionData current = positionDataList.get(index);
            // With pivot scroll on, the title is placed at scrollPivotX. Otherwise the row scrolls
            // just far enough to bring a title cut off on the left to the left edge, or one cut
            // off on the right to the right edge.
            if (enablePivotScroll) {
                float scrollTo = current.horizontalCenter() - scrollView.getWidth() * scrollPivotX;
                if (smoothScroll) scrollView.smoothScrollTo((int) scrollTo, 0);
                else scrollView.scrollTo((int) scrollTo, 0);
            } else if (scrollView.getScrollX() > current.mLeft) {
                scrollView.smoothScrollTo(current.mLeft, 0);
            } else if (scrollView.getScrollX() + getWidth() < current.mRight) {
                scrollView.smoothScrollTo(current.mRight - getWidth(), 0);
            }
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (titleContainer == null) return;
        View v = titleContainer.getChildAt(index);
        if (v instanceof IPagerTitleView) ((IPagerTitleView) v).onDeselected(index, totalCount);
    }

    // ---------------------------------------------------------------- 设置

    public LinearLayout getTitleContainer() {
        return titleContainer;
    }

    public boolean isAdjustMode() {
        return adjustMode;
    }

    /** true 时标题平分宽度、不滚动 */
    public void setAdjustMode(boolean adjustMode) {
        // Takes effect only at the next init, since the tree is not rebuilt here.
        this.adjustMode = adjustMode;
    }

    public void setEnablePivotScroll(boolean enablePivotScroll) {
        this.enablePivotScroll = enablePivotScroll;
    }

    /** 选中标题滚到的位置，0 为最左，1 为最右 */
    public void setScrollPivotX(float scrollPivotX) {
        this.scrollPivotX = scrollPivotX;
    }

    /** true 时翻页过程中标题栏跟着滚动 */
    public void setFollowTouch(boolean followTouch) {
        this.followTouch = followTouch;
    }

    /** 标题栏两端的留白（像素） */
    public void setHorizontalScrollViewPadding(int left, int right) {
        this.leftPadding = left;
        this.rightPadding = right;
        // Kept for later rebuilds, and applied now if the container already exists.
        if (titleContainer != null) titleContainer.setPadding(left, 0, right, 0);
    }

    /** true 时标题栏不能用手指滚动 */
    public void disallowScroll(boolean disallow) {
        this.scrollDisallowed = disallow;
    }
}
