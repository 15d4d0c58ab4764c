/*
 * Draws a row of dots, one per page, growing and recoloring the current dot. During a scroll it
 * hands that emphasis to the next dot in proportion to the offset. The page callbacks only store
 * the current index and offset and request a redraw; onDraw derives every radius and color from
 * those two values. A tap resolves to the dot whose center is horizontally nearest the lift point.
 */
package com.calberia.ext.navigator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.calberia.abs.IPagerNavigator;
import com.calberia.buildins.ArgbEvaluatorHolder;
import com.calberia.buildins.UIUtil;

/**
 * 一排圆点：当前页的点放大并变为选中色，翻页时渐变；点按圆点回调 OnCircleClickListener。
 */
public class ScaleCircleNavigator extends View implements IPagerNavigator {

    /** 点按了第 index 个圆点 */
    public interface OnCircleClickListener {
        void onClick(int index);
    }

    /**
     * Unselected dots use mMinRadius and a fully selected dot uses mMaxRadius, 3dp and 4dp to
     * start.
     */
    private int mMinRadius;
    private int mMaxRadius;
    private int mNormalCircleColor = Color.LTGRAY;
    private int mSelectedCircleColor = Color.GRAY;
    /**
     * Sets the gap between neighbouring dots, 8dp by default.
     */
    private int mCircleSpacing;
    private int mCircleCount;
    /**
     * mCurrentIndex is the page folded into the dot range; mCurrentOffset is the 0 to 1 scroll
     * progress toward the next page.
     */
    private int mCurrentIndex;
    private float mCurrentOffset;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnCircleClickListener mCircleClickListener;

    public ScaleCircleNavigator(Context context) {
        super(context);
        mMinRadius = UIUtil.dip2px(context, 3);
        mMaxRadius = UIUtil.dip2px(context, 4);
        mCircleSpacing = UIUtil.dip2px(context, 8);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Reserves room for count - 1 small dots, one large dot and the gaps. For example, 3 dots
        // with 3px and 4px radii and 8px gaps need 12 + 8 + 16 = 36px wide and 8px high, before
        // padding.
        int width = mCircleCount <= 0 ? 0 : (mCircleCount - 1) * mMinRadius * 2 + mMaxRadius * 2
                + (mCircleCount - 1) * mCircleSpacing + getPaddingLeft() + getPaddingRight();
        int height = mMaxRadius * 2 + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float centerX(int index) {
        // Centers the row in the current width without using padding. With the 36px example width,
        // startX is 0 and the centers fall at 4, 18 and 32.
        float startX = (getWidth() - ((mCircleCount - 1) * (mMinRadius * 2 + mCircleSpacing) + mMaxRadius * 2)) / 2f;
        return startX + mMaxRadius + index * (mMinRadius * 2 + mCircleSpacing);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        for (int i = 0; i < mCircleCount; i++) {
            float fraction = 0;
            // The current dot gets 1 - offset and the next dot gets offset, wrapping from the last
            // dot to the first. For example, with 3 dots, index 2 and offset 0.3, dot 2 gets 0.7
            // and dot 0 gets 0.3.
            if (i == mCurrentIndex) fraction = 1 - mCurrentOffset;
            else if (i == (mCurrentIndex + 1) % Math.max(mCircleCount, 1)) fraction = mCurrentOffset;
            // One fraction drives both radius and color: 0.7 gives a radius of 3 + 1 * 0.7 = 3.7
            // in the example, with the color 70% of the way to the selected color.
            float radius = mMinRadius + (mMaxRadius - mMinRadius) * fraction;
            mPaint.setColor(ArgbEvaluatorHolder.eval(fraction, mNormalCircleColor, mSelectedCircleColor));
            canvas.drawCircle(centerX(i), centerY, radius, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mCircleClickListener != null && event.getAction() == MotionEvent.ACTION_UP) {
            float x = event.getX();
            int nearest = 0;
            // With no dots the loop does not run, and index 0 is reported.
            float best = Float.MAX_VALUE;
            for (int i = 0; i < mCircleCount; i++) {
                float d = Math.abs(centerX(i) - x);
                if (d < best) {
                    best = d;
                    nearest = i;
                }
            }
            // The tap is reported only on ACTION_UP; the view does not change the current dot
            // itself.
            mCircleClickListener.onClick(nearest);
            return true;
        }
        // With a listener set, every event is consumed, which keeps the later events of a gesture,
        // ACTION_UP included, coming to this view.
        return mCircleClickListener != null || super.onTouchEvent(event);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Zero dots would make the modulo divide by zero, so events are dropped until a count is
        // set.
        if (mCircleCount == 0) return;
        // Positions beyond the dot count wrap: position 7 with 3 dots shows dot 1.
        mCurrentIndex = position % mCircleCount;
        mCurrentOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        if (mCircleCount == 0) return;
        mCurrentIndex = position % mCircleCount;
        // A selection snaps the emphasis fully onto the new dot.
        mCurrentOffset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onAttachToMagicIndicator() {
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    @Override
    public void notifyDataSetChanged() {
        // The width depends on the count, so a new layout pass is needed, not only a redraw.
        requestLayout();
        invalidate();
    }

    public void setCircleCount(int count) {
        mCircleCount = count;
        notifyDataSetChanged();
    }

    public void setNormalCircleColor(int color) {
        mNormalCircleColor = color;
        invalidate();
    }

    public void setSelectedCircleColor(int color) {
        mSelectedCircleColor = color;
        invalidate();
    }

    public void setCircleClickListener(OnCircleClickListener listener) {
        // Setting a listener also makes the view consume touches; null brings back the default
        // handling.
        mCircleClickListener = listener;
    }
}
