/*
 * Turns the inner viewPager of PullToRefreshViewPager into a carousel. setAdapter(count) fixes the
 * real page count, and ItemAdapter asks OnItemViewListener for each page inside a fresh
 * FrameLayout, handing views taken out in destroyItem back as convertView. With loop play the
 * adapter reports count times LOOP_MULTIPLE pages and starts near the middle; realPosition folds
 * any adapter position back to 0..count-1 for the listener and the dots. Auto play is a Runnable
 * on a main-thread Handler that reposts itself every switchTime while playing is set; dragging
 * cancels it and settling reschedules it. The transformer and the indicator are rebuilt whenever
 * one of their settings changes.
 */
package com.talnono.znm.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 可自动轮播的横向翻页：页面由 OnItemViewListener 按位置生成（放进给出的页容器），
 * 可设页宽、内边距和页间距让相邻页露出，给两侧页加缩放和透明，循环播放，底部圆点指示器；
 * 在最后一页向左拉可"查看更多"（见 {@link PullToRefreshViewPager}）。
 */
public class AutoViewPager extends PullToRefreshViewPager {

    /** 生成 position 处的页面：把页面加入 container 并返回它；convertView 为可复用的旧页面，可能为 null */
    public interface OnItemViewListener {
        View getView(ViewGroup container, View convertView, int position);
    }

    /** 循环播放时页数放大的倍数 */
    private static final int LOOP_MULTIPLE = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LinearLayout indicatorLayout;
    /**
     * Item views detached in destroyItem, reused last-in first-out as convertView.
     */
    private final List<View> recycledViews = new ArrayList<>();
    private OnItemViewListener onItemViewListener;
    private int count;
    private boolean loopPlay;
    private boolean autoPlay;
    /**
     * When loop play is off, lets the task jump back to page 0 after the last page instead of
     * stopping.
     */
    private boolean restartLoop;
    /**
     * Set by startAutoPlay and cleared by pauseAutoPlay, or by switchTask when a non-looping run
     * reaches the end; switchTask and the idle callback both check it.
     */
    private boolean playing;
    /**
     * Delay between automatic steps, in milliseconds.
     */
    private int switchTime = 3000;
    private boolean useAnimation;
    private float itemAlpha = 1f;
    private float itemScale = 1f;
    private int velocityLimit;
    private boolean showIndicator;
    private int indicatorGap;
    private int indicatorIconSize;
    private int indicatorNormalIcon;
    private int indicatorSelectedIcon;

    private final Runnable switchTask = new Runnable() {
        @Override
        public void run() {
            // Returning without a repost ends the cycle.
            if (!playing || count <= 1) return;
            int next = viewPager.getCurrentItem() + 1;
            PagerAdapter adapter = viewPager.getAdapter();
            // On reaching the adapter's last page, a run with neither loop nor restart ends and
            // clears playing. Otherwise it jumps without animation, to the middle block in loop
            // mode or to page 0.
            if (adapter != null && next >= adapter.getCount()) {
                if (!restartLoop && !loopPlay) {
                    playing = false;
                    return;
                }
                viewPager.setCurrentItem(loopPlay ? middleStart() : 0, false);
            } else {
                // Animated step; onPageSelected then moves the selected dot.
                viewPager.setCurrentItem(next, true);
            }
            // Reposts itself, so one pending run exists while playing, provided every other post
            // removes the old one first.
            handler.postDelayed(this, switchTime);
        }
    };

    public AutoViewPager(Context context) {
        this(context, null);
    }

    public AutoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clipping is off on this view and on the pager, and the pager's padding is not clipped.
        // Neighbour pages in the padding area and pages scaled by the transformer therefore stay
        // visible.
        setClipChildren(false);
        viewPager.setClipChildren(false);
        viewPager.setClipToPadding(false);
        float density = getResources().getDisplayMetrics().density;
        // Default dot size and gap are 6 dp, e.g. 18 px each at density 3.0.
        indicatorGap = (int) (6 * density);
        indicatorIconSize = (int) (6 * density);
        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        indicatorLayout.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = (int) (8 * density);
        addView(indicatorLayout, params);
        indicatorLayout.setVisibility(GONE);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Adapter positions fold back to the real index, e.g. 2502 with 5 pages selects
                // dot 2.
                updateIndicator(realPosition(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 手指拖动时暂停轮播，松开后继续
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    handler.removeCallbacks(switchTask);
                } else if (state == ViewPager.SCROLL_STATE_IDLE && playing) {
                    // Removing before posting keeps a settle after a programmatic scroll from
                    // leaving two runs queued.
                    handler.removeCallbacks(switchTask);
                    handler.postDelayed(switchTask, switchTime);
                }
            }
        });
    }

    // ---------------------------------------------------------------- 页面

    public void setOnItemViewListener(OnItemViewListener listener) {
        this.onItemViewListener = listener;
    }

    /** 以 count 页建立页面 */
    public void setAdapter(int count) {
        setAdapter(count, 1);
    }

    /** 以 count 页建立页面，两侧各预先保留 offscreenPageLimit 页 */
    public void setAdapter(int count, int offscreenPageLimit) {
        // count must be set before the adapter is created, because ItemAdapter.getCount and isLoop
        // read it. Recycled views are dropped since they belong to the previous content.
        this.count = count;
        recycledViews.clear();
        // At least one page is kept on each side.
        viewPager.setOffscreenPageLimit(Math.max(1, offscreenPageLimit));
        viewPager.setAdapter(new ItemAdapter());
        if (isLoop()) {
            // Jumps to the middle without animation, so the first page shown is real page 0 with
            // room to swipe both ways.
            viewPager.setCurrentItem(middleStart(), false);
        }
        // Built after the current item is set, so the right dot is selected.
        buildIndicator();
        if (autoPlay) startAutoPlay();
    }

    public void setCurrentItem(int position) {
        // In loop mode with 5 pages, position 2 goes to 2500 + 2 = 2502; without loop the position
        // is used as is. The scroll is animated.
        viewPager.setCurrentItem(isLoop() ? middleStart() + position : position);
    }

    private boolean isLoop() {
        // Loop with a single page counts as no loop, so one page never becomes 1000 copies.
        return loopPlay && count > 1;
    }

    private int middleStart() {
        // Lands on a multiple of count so it maps to real page 0: count 5 gives 5000 / 2 = 2500,
        // which is 0 mod 5.
        int half = count * LOOP_MULTIPLE / 2;
        return half - half % Math.max(count, 1);
    }

    private int realPosition(int position) {
        // Guards the modulo against zero pages.
        return count == 0 ? 0 : position % count;
    }

    private class ItemAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return isLoop() ? count * LOOP_MULTIPLE : count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is wrapped in its own FrameLayout, so isViewFromObject can compare the
            // returned object with the view directly.
            FrameLayout page = new FrameLayout(getContext());
            page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // May hand over a view last used for another position; the listener must rebind all of
            // its content.
            View convertView = recycledViews.isEmpty() ? null : recycledViews.remove(recycledViews.size() - 1);
            if (onItemViewListener != null) {
                View itemView = onItemViewListener.getView(page, convertView, realPosition(position));
                // A view the listener already added to page, or one still attached elsewhere, is
                // not added again.
                if (itemView != null && itemView.getParent() == null) {
                    page.addView(itemView);
                }
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            FrameLayout page = (FrameLayout) object;
            container.removeView(page);
            // Only the first child is kept for reuse; the wrapper itself is discarded.
            if (page.getChildCount() > 0) {
                View itemView = page.getChildAt(0);
                page.removeAllViews();
                recycledViews.add(itemView);
            }
        }
    }

    /** 高度为 wrap_content 时取最高一页的高度（ViewPager 自己不按页面定高） */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // An exact height is kept as measured.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) return;
        int height = 0;
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View page = viewPager.getChildAt(i);
            // Each page is measured at most the pager's width with unrestricted height; only the
            // pages currently attached, the current and offscreen ones, count.
            page.measure(MeasureSpec.makeMeasureSpec(viewPager.getMeasuredWidth(), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, page.getMeasuredHeight());
        }
        // The second pass uses the tallest page plus this view's vertical padding as an exact
        // height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY));
    }

    // ---------------------------------------------------------------- 外观

    /** 翻页区域的宽度（像素），居中；两侧超出部分仍显示相邻页 */
    public void setPagerWidth(int pagerWidth) {
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        // Zero or negative restores match_parent.
        params.width = pagerWidth > 0 ? pagerWidth : ViewGroup.LayoutParams.MATCH_PARENT;
        // Gravity is set only when the params are this view's LayoutParams type.
        if (params instanceof LayoutParams) ((LayoutParams) params).gravity = Gravity.CENTER_HORIZONTAL;
        viewPager.setLayoutParams(params);
    }

    public void setPagerPadding(int padding) {
        setPagerPadding(padding, padding);
    }

    public void setPagerPadding(int left, int right) {
        // Top and bottom padding are kept, while left and right padding expose part of the
        // adjacent pages.
        viewPager.setPadding(left, viewPager.getPaddingTop(), right, viewPager.getPaddingBottom());
    }

    public void setPageMargin(int margin) {
        viewPager.setPageMargin(margin);
    }

    public int getPageMargin() {
        return viewPager.getPageMargin();
    }

    /** 两侧页的透明度 */
    public void setItemAlpha(float itemAlpha) {
        this.itemAlpha = itemAlpha;
        applyTransformer();
    }

    /** 两侧页的缩放 */
    public void setItemScale(float itemScale) {
        this.itemScale = itemScale;
        applyTransformer();
    }

    /** 是否给两侧页加缩放和透明 */
    public void setUseAnimation(boolean useAnimation) {
        this.useAnimation = useAnimation;
        applyTransformer();
    }

    private void applyTransformer() {
        if (!useAnimation) {
            viewPager.setPageTransformer(false, null);
            return;
        }
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // position 以页宽为单位，已计入左内边距
                int width = viewPager.getMeasuredWidth() - viewPager.getPaddingLeft() - viewPager.getPaddingRight();
                // With left padding, the centred page sits at position paddingLeft / width rather
                // than 0, e.g. padding 100 over a content width of 800 gives 0.125.
                float offset = width > 0 ? (float) viewPager.getPaddingLeft() / width : 0;
                // Capped at 1, so pages one or more widths away all get the full side effect.
                float distance = Math.min(1f, Math.abs(position - offset));
                // Scale and alpha move linearly with distance: with itemScale 0.8, a page at
                // distance 0.5 gets 1 - 0.2 * 0.5 = 0.9. itemAlpha works the same way.
                float scale = 1f - (1f - itemScale) * distance;
                page.setScaleX(scale);
                page.setScaleY(scale);
                page.setAlpha(1f - (1f - itemAlpha) * distance);
            }
        });
    }

    /** 快速滑动的速度上限（像素/秒）；超过时按上限计，一次只翻一页 */
    public void setVelocityLimit(int velocityLimit) {
        this.velocityLimit = velocityLimit;
    }

    // ---------------------------------------------------------------- 轮播

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        // Turning it on does not start playback; startAutoPlay or setAdapter does that.
        if (!autoPlay) pauseAutoPlay();
    }

    public boolean isLoopPlay() {
        return loopPlay;
    }

    public int getSwitchTime() {
        return switchTime;
    }

    public void setLoopPlay(boolean loopPlay) {
        boolean changed = this.loopPlay != loopPlay;
        // Captures the real page before the flag changes, since realPosition and the page count
        // depend on the mode.
        int current = realPosition(viewPager.getCurrentItem());
        this.loopPlay = loopPlay;
        if (changed && viewPager.getAdapter() != null) {
            // A new adapter is needed because getCount switches between count and count times
            // LOOP_MULTIPLE.
            viewPager.setAdapter(new ItemAdapter());
            viewPager.setCurrentItem(isLoop() ? middleStart() + current : current, false);
        }
    }

    /** 轮播到最后一页后回到第一页继续 */
    public void setRestartLoop(boolean restartLoop) {
        this.restartLoop = restartLoop;
    }

    /** 轮播间隔（毫秒） */
    public void setSwitchTime(int switchTime) {
        // Values below 500 ms are raised to 500.
        this.switchTime = Math.max(500, switchTime);
    }

    public void setAutoSwitchTime(int switchTime) {
        setSwitchTime(switchTime);
    }

    public void startAutoPlay() {
        // Needs autoPlay and more than one page; otherwise playing is left unchanged.
        if (!autoPlay || count <= 1) return;
        playing = true;
        handler.removeCallbacks(switchTask);
        handler.postDelayed(switchTask, switchTime);
    }

    public void pauseAutoPlay() {
        playing = false;
        handler.removeCallbacks(switchTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending switch without touching playing, so a later startAutoPlay resumes the
        // cycle.
        handler.removeCallbacks(switchTask);
        super.onDetachedFromWindow();
    }

    // ---------------------------------------------------------------- 指示器

    public void setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
        buildIndicator();
    }

    public void setIndicatorGap(int indicatorGap) {
        this.indicatorGap = indicatorGap;
        buildIndicator();
    }

    public void setIndicatorIconSize(int indicatorIconSize) {
        this.indicatorIconSize = indicatorIconSize;
        buildIndicator();
    }

    /** 指示器离底边的距离 */
    public void setIndicatorLayoutMargin(int margin) {
        LayoutParams params = (LayoutParams) indicatorLayout.getLayoutParams();
        params.bottomMargin = margin;
        indicatorLayout.setLayoutParams(params);
    }

    public void setmIndicatorNormalIcon(int resId) {
        this.indicatorNormalIcon = resId;
        buildIndicator();
    }

    public void setmIndicatorSelectedIcon(int resId) {
        this.indicatorSelectedIcon = resId;
        buildIndicator();
    }

    private void buildIndicator() {
        indicatorLayout.removeAllViews();
        // Hidden when turned off or when there are fewer than two pages.
        if (!showIndicator || count <= 1) {
            indicatorLayout.setVisibility(GONE);
            return;
        }
        indicatorLayout.setVisibility(VISIBLE);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(indicatorIconSize, indicatorIconSize);
            // The gap goes before every dot but the first, so the centred row has no trailing
            // space.
            if (i > 0) params.leftMargin = indicatorGap;
            indicatorLayout.addView(dot, params);
        }
        updateIndicator(realPosition(viewPager.getCurrentItem()));
    }

    private void updateIndicator(int selected) {
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            ImageView dot = (ImageView) indicatorLayout.getChildAt(i);
            boolean isSelected = i == selected;
            int icon = isSelected ? indicatorSelectedIcon : indicatorNormalIcon;
            // A resource id of 0 means no icon is set, so a drawn circle is used instead: opaque
            // white when selected, half-transparent white otherwise.
            if (icon != 0) {
                dot.setImageResource(icon);
            } else {
                android.graphics.drawable.GradientDrawable circle = new android.graphics.drawable.GradientDrawable();
                circle.setShape(android.graphics.drawable.GradientDrawable.OVAL);
                circle.setColor(isSelected ? 0xFFFFFFFF : 0x80FFFFFF);
                dot.setImageDrawable(circle);
            }
        }
    }
}
