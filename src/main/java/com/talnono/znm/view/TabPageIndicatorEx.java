/*
 * A horizontally scrolling row of tab views, one per page, rebuilt from the bound ViewPager's
 * adapter. The indicator adds itself as a page-change listener on the pager and passes every
 * callback on to an optional second listener. Clicking a tab moves the pager and notifies the item
 * listener. Page selection marks the matching tab selected and scrolls it toward the centre. The
 * tabs are rebuilt only by setViewPager and setItemWidth, not when the adapter's data changes.
 */
package com.talnono.znm.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可横向滚动的标签栏，随绑定的 ViewPager 切换选中标签。标签 View 取自适配器的 getTabView
 * （PagerAdapterEx 或 FragmentPagerAdapterEx），否则为显示页标题的文字。
 */
public class TabPageIndicatorEx extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /** 点了第 index 个标签 */
    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    /**
     * The scroll view's only child. Tabs are added in page order, so child index equals page
     * index.
     */
    private final LinearLayout tabLayout;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private OnItemClickListener onItemClickListener;
    private int itemWidth;
    /**
     * The index last passed to selectTab. onPageSelected uses it to skip repeat work.
     */
    private int selectedIndex;

    public TabPageIndicatorEx(Context context) {
        this(context, null);
    }

    public TabPageIndicatorEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        // WRAP_CONTENT width lets the row grow wider than the screen so the scroll view can scroll
        // it.
        addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** 每个标签的宽度（像素），0 为按内容 */
    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
        // Rebuilds every tab so the new width takes effect. Before a pager is bound, this only
        // clears the row.
        notifyDataSetChanged();
    }

    public void setViewPager(ViewPager viewPager) {
        // Binding the same pager again only rebuilds the tabs, so the listener is not registered
        // twice.
        if (this.viewPager == viewPager) {
            notifyDataSetChanged();
            return;
        }
        // Detaches from the old pager so it stops driving this indicator.
        if (this.viewPager != null) this.viewPager.removeOnPageChangeListener(this);
        this.viewPager = viewPager;
        // The pager must already have its adapter, or this throws IllegalStateException.
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        viewPager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    private void notifyDataSetChanged() {
        tabLayout.removeAllViews();
        // Clearing first means a pager that is unbound or has no adapter leaves an empty row.
        if (viewPager == null || viewPager.getAdapter() == null) return;
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = null;
            // Custom tab views can come from either adapter type. A null result falls back to a
            // text tab.
            if (adapter instanceof PagerAdapterEx) tab = ((PagerAdapterEx) adapter).getTabView(i);
            else if (adapter instanceof FragmentPagerAdapterEx) tab = ((FragmentPagerAdapterEx) adapter).getTabView(i);
            if (tab == null) {
                TextView text = new TextView(getContext());
                text.setGravity(Gravity.CENTER);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                CharSequence title = adapter.getPageTitle(i);
                // A page without a title is labelled by its 1-based position, so page 0 shows "1".
                text.setText(title == null ? String.valueOf(i + 1) : title);
                int padding = (int) (12 * getResources().getDisplayMetrics().density);
                text.setPadding(padding, 0, padding, 0);
                tab = text;
            }
            // A tab view returned again by the adapter may still have a parent. It must be
            // detached first, because addView throws for a child that already has one.
            if (tab.getParent() instanceof ViewGroup) ((ViewGroup) tab.getParent()).removeView(tab);
            final int index = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the page changes, setCurrentItem triggers onPageSelected, which then
                    // updates the highlighted tab.
                    viewPager.setCurrentItem(index);
                    if (onItemClickListener != null) onItemClickListener.onItemClick(index);
                }
            });
            // An itemWidth of 0 means wrap content. Every tab fills the row's height.
            tabLayout.addView(tab, new LinearLayout.LayoutParams(itemWidth > 0 ? itemWidth : ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Clamps the pager's current page into the new tab range. With zero pages this passes 0,
        // which selects no tab because getChildAt returns null.
        setCurrentItem(Math.min(viewPager.getCurrentItem(), Math.max(0, adapter.getCount() - 1)));
    }

    /** 选中第 index 个标签并翻到对应页 */
    public void setCurrentItem(int index) {
        // Moves the pager only if it is on another page. selectTab runs either way, so the
        // highlight is set even when no page-change callback arrives.
        if (viewPager != null && viewPager.getCurrentItem() != index) viewPager.setCurrentItem(index);
        selectTab(index);
    }

    private void selectTab(int index) {
        selectedIndex = index;
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            // The selected state drives state-list drawables and colours in the tab views.
            tabLayout.getChildAt(i).setSelected(i == index);
        }
        final View tab = tabLayout.getChildAt(index);
        if (tab != null) {
            // Posted so the scroll uses the tab's position and this view's width after layout,
            // because during a rebuild the new tabs are not yet laid out.
            post(new Runnable() {
                @Override
                public void run() {
                    // Centres the tab. With a view width of 360 and a tab at left 500 with width
                    // 100, the target is 500 − 130 = 370. smoothScrollTo keeps the target within
                    // the scroll range.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // Selects again when the page differs from the stored index or its tab is not marked
        // selected, as after a rebuild. Taking the max with 0 keeps the child lookup index from
        // going negative.
        if (position != selectedIndex || !tabLayout.getChildAt(Math.max(0, position)).isSelected()) selectTab(position);
        if (pageChangeListener != null) pageChangeListener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) pageChangeListener.onPageScrollStateChanged(state);
    }
}
