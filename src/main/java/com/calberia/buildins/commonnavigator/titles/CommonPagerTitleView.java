/*
 * Title whose look comes entirely from the caller. A single content view fills the frame, and each
 * selection and scroll callback is passed straight on to an optional OnPagerTitleChangeListener.
 * With no listener set, all four callbacks do nothing. The content box reported to the indicator
 * is the frame's own bounds in its parent.
 */
package com.calberia.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calberia.buildins.commonnavigator.abs.IMeasurablePagerTitleView;

/**
 * 内容自定的标题：放入一个布局，选中与翻页事件交给 OnPagerTitleChangeListener 处理。
 */
public class CommonPagerTitleView extends FrameLayout implements IMeasurablePagerTitleView {

    /** 标题的选中、翻页事件 */
    public interface OnPagerTitleChangeListener {
        void onSelected(int index, int totalCount);

        void onDeselected(int index, int totalCount);

        /**
         * The leavePercent and enterPercent values arrive unchanged from this view's caller;
         * nothing here clamps them.
         */
        void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

        void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
    }

    /**
     * Holds a single listener: setting a new one replaces the old, and null turns forwarding off.
     */
    private OnPagerTitleChangeListener mOnPagerTitleChangeListener;

    public CommonPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        // The null check lets the view take callbacks before any listener is attached.
        if (mOnPagerTitleChangeListener != null) mOnPagerTitleChangeListener.onSelected(index, totalCount);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (mOnPagerTitleChangeListener != null) mOnPagerTitleChangeListener.onDeselected(index, totalCount);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (mOnPagerTitleChangeListener != null) {
            mOnPagerTitleChangeListener.onLeave(index, totalCount, leavePercent, leftToRight);
        }
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (mOnPagerTitleChangeListener != null) {
            mOnPagerTitleChangeListener.onEnter(index, totalCount, enterPercent, leftToRight);
        }
    }

    @Override
    public int getContentLeft() {
        // The content edges are the view's own edges in its parent, so an indicator sized to
        // content covers the whole title, padding included.
        return getLeft();
    }

    @Override
    public int getContentTop() {
        return getTop();
    }

    @Override
    public int getContentRight() {
        return getRight();
    }

    @Override
    public int getContentBottom() {
        return getBottom();
    }

    /** 以布局文件作内容 */
    public void setContentView(int layoutId) {
        // The layout is inflated with a null root, so its root layout params are dropped and the
        // MATCH_PARENT default below applies instead.
        View child = LayoutInflater.from(getContext()).inflate(layoutId, null);
        setContentView(child, null);
    }

    public void setContentView(View contentView, FrameLayout.LayoutParams lp) {
        // Any previous content is removed first, so the frame holds at most one child; passing a
        // null view just clears it.
        removeAllViews();
        if (contentView != null) {
            // Without explicit params, the content fills the frame in both directions.
            if (lp == null) {
                lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            addView(contentView, lp);
        }
    }

    /**
     * The new listener takes effect from the next callback; no current state is replayed to it.
     */
    public void setOnPagerTitleChangeListener(OnPagerTitleChangeListener listener) {
        mOnPagerTitleChangeListener = listener;
    }
}
