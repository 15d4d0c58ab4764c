/*
 * Draws one filled rounded rectangle that follows the pager. onPositionDataProvide stores the tab
 * positions, and each onPageScrolled turns the current and the next tab into rectangles with
 * rectOf. It then blends their edges by the scroll offset into mRect and redraws. The mode, width,
 * color and radius setters only store values, and they show from the next scroll or draw.
 */
package com.calberia.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.calberia.buildins.UIUtil;
import com.calberia.buildins.commonnavigator.abs.IPagerIndicator;
import com.calberia.buildins.commonnavigator.model.PositionData;
import com.calberia.controller.FragmentContainerHelper;

import java.util.List;

/**
 * 包住标题的圆角底块。
 * 模式：0 包住整个标题，1 包住标题文字（四周留边距），2 固定宽度（setIndicatorWidth）居中于标题、高度铺满。
 */
public class WrapPagerIndicator extends View implements IPagerIndicator {

    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    /**
     * Any value other than MODE_MATCH_EDGE or MODE_EXACTLY is drawn as MODE_WRAP_CONTENT, because
     * rectOf falls through to that branch.
     */
    private int mMode = MODE_WRAP_CONTENT;
    /**
     * The two paddings, 6dp and 10dp by default, are read only in wrap-content mode, where they
     * widen the text bounds on each side.
     */
    private int mVerticalPadding;
    private int mHorizontalPadding;
    /**
     * This is read only in MODE_EXACTLY. It stays 0 until setIndicatorWidth is called, which gives
     * a zero-width rectangle.
     */
    private int mIndicatorWidth;
    private float mRoundRadius;
    /**
     * Separates an explicit radius from the default, so setRoundRadius(0) gives square corners
     * instead of the half-height default.
     */
    private boolean mRoundRadiusSet;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<PositionData> mPositionDataList;
    /**
     * This is reused for every frame and starts empty, so nothing visible is drawn before the
     * first onPageScrolled with position data.
     */
    private final RectF mRect = new RectF();

    public WrapPagerIndicator(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.FILL);
        mVerticalPadding = UIUtil.dip2px(context, 6);
        mHorizontalPadding = UIUtil.dip2px(context, 10);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without an explicit radius the corners are half the height, so a 40px-high block gets
        // radius 20 and becomes a pill.
        float radius = mRoundRadiusSet ? mRoundRadius : mRect.height() / 2;
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
    }

    private RectF rectOf(PositionData data) {
        RectF r = new RectF();
        if (mMode == MODE_MATCH_EDGE) {
            r.set(data.mLeft, data.mTop, data.mRight, data.mBottom);
        } else if (mMode == MODE_EXACTLY) {
            // Example: a tab with left 100 and width 80 gives center 140, and an indicator width
            // of 60 then spans 110 to 170 over the tab's full height.
            float center = data.mLeft + data.width() / 2f;
            r.set(center - mIndicatorWidth / 2f, data.mTop,
                    center + mIndicatorWidth / 2f, data.mBottom);
        } else {
            r.set(data.mContentLeft - mHorizontalPadding, data.mContentTop - mVerticalPadding,
                    data.mContentRight + mHorizontalPadding, data.mContentBottom + mVerticalPadding);
        }
        return r;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Without position data the method returns before touching mRect, so the last drawn
        // rectangle stays.
        if (mPositionDataList == null || mPositionDataList.isEmpty()) return;
        RectF current = rectOf(FragmentContainerHelper.getImitativePositionData(mPositionDataList, position));
        // The rectangle for position + 1 is asked for even on the last tab, and whatever the
        // helper returns is used as is.
        RectF next = rectOf(FragmentContainerHelper.getImitativePositionData(mPositionDataList, position + 1));
        // Each edge is blended linearly: current.left 100, next.left 200 and offset 0.25 give 125.
        // At offset 0 the block sits exactly on the current tab.
        mRect.left = current.left + (next.left - current.left) * positionOffset;
        mRect.top = current.top + (next.top - current.top) * positionOffset;
        mRect.right = current.right + (next.right - current.right) * positionOffset;
        mRect.bottom = current.bottom + (next.bottom - current.bottom) * positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        // The list is kept by reference and no redraw is triggered. New positions take effect at
        // the next onPageScrolled.
        mPositionDataList = dataList;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public void setIndicatorWidth(int indicatorWidth) {
        mIndicatorWidth = indicatorWidth;
    }

    public void setFillColor(int fillColor) {
        mPaint.setColor(fillColor);
    }

    public void setRoundRadius(float roundRadius) {
        mRoundRadius = roundRadius;
        mRoundRadiusSet = true;
    }
}
