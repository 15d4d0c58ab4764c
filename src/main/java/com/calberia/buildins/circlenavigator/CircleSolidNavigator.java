/*
 * Draws one stroked circle per page in the background color, plus a smaller filled dot in the
 * foreground color on the current page. The page callbacks store an index and an offset. With
 * follow-touch on, onDraw slides the dot from the current circle toward the next one by that
 * offset; otherwise the dot moves only on selection. Setters that change the row's size go through
 * notifyDataSetChanged so the view is measured again.
 */
package com.calberia.buildins.circlenavigator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.calberia.abs.IPagerNavigator;
import com.calberia.buildins.UIUtil;

/**
 * 一排圆环加一个实心小圆点：背景为每页一个外圈（背景色），前景的实心点（前景色）停在当前页，
 * 开启动态效果时翻页过程中前景点随手指在两圈之间移动。
 */
public class CircleSolidNavigator extends View implements IPagerNavigator {

    private int mOuterRadius;
    private int mInnerRadius;
    private int mBackgroundColor = Color.LTGRAY;
    private int mForegroundColor = Color.WHITE;
    private int mCircleSpacing;
    private int mCircleCount;
    private boolean mFollowTouch;
    private int mCurrentIndex;
    private float mCurrentOffset;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleSolidNavigator(Context context) {
        super(context);
        mOuterRadius = UIUtil.dip2px(context, 6);
        mInnerRadius = UIUtil.dip2px(context, 3);
        mCircleSpacing = UIUtil.dip2px(context, 8);
        mPaint.setStrokeWidth(UIUtil.dip2px(context, 1));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is count diameters plus count - 1 gaps plus padding: 3 circles of radius 18 with
        // spacing 24 give 108 + 48 = 156 px before padding. Zero circles measure 0 wide.
        int width = mCircleCount <= 0 ? 0 : mCircleCount * mOuterRadius * 2 + (mCircleCount - 1) * mCircleSpacing
                + getPaddingLeft() + getPaddingRight();
        // Twice the stroke width is added so the outline drawn outside the radius has room.
        int height = mOuterRadius * 2 + getPaddingTop() + getPaddingBottom() + (int) mPaint.getStrokeWidth() * 2;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float centerX(int index) {
        float total = mCircleCount * mOuterRadius * 2 + (mCircleCount - 1) * mCircleSpacing;
        // The row is centred in the actual width, so padding changes the measured size but not
        // where the circles are drawn.
        float startX = (getWidth() - total) / 2f;
        return startX + mOuterRadius + index * (mOuterRadius * 2 + mCircleSpacing);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mBackgroundColor);
        for (int i = 0; i < mCircleCount; i++) {
            canvas.drawCircle(centerX(i), centerY, mOuterRadius, mPaint);
        }
        // With no circles there is no page to mark, so only the loop above runs.
        if (mCircleCount == 0) return;
        float x = centerX(mCurrentIndex);
        // On the last index there is no next circle, so the offset is ignored and the dot stays
        // put rather than wrapping.
        if (mFollowTouch && mCurrentIndex + 1 < mCircleCount) {
            x += (centerX(mCurrentIndex + 1) - x) * mCurrentOffset;
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mForegroundColor);
        canvas.drawCircle(x, centerY, mInnerRadius, mPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mCircleCount == 0) return;
        // The modulo folds larger positions onto the circles: position 7 with 3 circles shows
        // index 1.
        mCurrentIndex = position % mCircleCount;
        mCurrentOffset = positionOffset;
        // Without follow-touch only onPageSelected redraws, so the dot jumps from circle to
        // circle.
        if (mFollowTouch) invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        if (mCircleCount == 0) return;
        mCurrentIndex = position % mCircleCount;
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
        // requestLayout remeasures after a count or radius change; invalidate repaints with the
        // new state.
        requestLayout();
        invalidate();
    }

    /** 是否让前景点在翻页过程中随手指移动 */
    public void setFollowTouch(boolean followTouch) {
        mFollowTouch = followTouch;
    }

    public void setCircleCount(int count) {
        mCircleCount = count;
        notifyDataSetChanged();
    }

    /** 背景圆环的颜色 */
    public void setBackgroundCircleColor(int color) {
        mBackgroundColor = color;
        invalidate();
    }

    /** 前景圆点的颜色 */
    public void setForegroundCircleColor(int color) {
        mForegroundColor = color;
        invalidate();
    }

    /** 背景圆环的半径 */
    public void setOuterRadius(int radius) {
        mOuterRadius = radius;
        notifyDataSetChanged();
    }

    /** 前景圆点的半径 */
    public void setInnerRadius(int radius) {
        mInnerRadius = radius;
        invalidate();
    }
}
