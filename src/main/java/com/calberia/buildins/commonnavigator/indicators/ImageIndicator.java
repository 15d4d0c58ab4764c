/*
 * Draws one icon that follows the pager's scroll across the titles. onPositionDataProvide stores
 * the titles' PositionData. Each onPageScrolled call interpolates a rectangle between the current
 * and next title from that data and invalidates. onDraw then paints the icon at that rectangle's
 * left or right edge. Nothing is drawn until setSelectedIcon has been called.
 */
package com.calberia.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.calberia.buildins.commonnavigator.abs.IPagerIndicator;
import com.calberia.buildins.commonnavigator.model.PositionData;
import com.calberia.controller.FragmentContainerHelper;
import com.talnono.znm.util.BitmapUtils;

import java.util.List;

public class ImageIndicator extends View implements IPagerIndicator {
    private Paint mPaint;
    private int mMode;
    private List<PositionData> mPositionDataList;
    private Interpolator mStartInterpolator = new LinearInterpolator();
    private Interpolator mEndInterpolator = new LinearInterpolator();

    private Drawable drawable;
    private int iconWidth;
    private int iconHeight;
    private int gravity;
    private int marginTop, marginLeft;
    private RectF mRect = new RectF();

    public ImageIndicator(Context context) {
        super(context);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Mode 1 is the default; setMode accepts only 1 or 2.
        mMode = 1;
    }

    public Interpolator getEndInterpolator() {
        return mEndInterpolator;
    }

    public int getMode() {
        return mMode;
    }

    public Paint getPaint() {
        return mPaint;
    }

    public Interpolator getStartInterpolator() {
        return mStartInterpolator;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawable == null) {
            return;
        }
        Bitmap bitmap = BitmapUtils.drawableToBitmap(drawable);
        // The drawable is converted, and scaled when both sizes are positive, on every draw.
        // setSelectedIcon(int) stores intrinsic sizes, which are -1 for drawables without one, so
        // those draw unscaled.
        if (iconWidth > 0 && iconHeight > 0) {
            bitmap = Bitmap.createScaledBitmap(bitmap, iconWidth, iconHeight, true);
        }
        // LEFT, CENTER_HORIZONTAL and the default 0 do not contain all of RIGHT's bits, so they
        // draw from mRect.left.
        if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
            canvas.drawBitmap(bitmap, mRect.right, mRect.top, mPaint);
        } else {
            canvas.drawBitmap(bitmap, mRect.left, mRect.top, mPaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Without data, mRect keeps its last value; before the first scroll it is all zero, so the
        // icon sits at the view's top-left.
        if (mPositionDataList == null || mPositionDataList.isEmpty()) {
            return;
        }

        // 计算锚点位置
        PositionData current = FragmentContainerHelper.getImitativePositionData(mPositionDataList, position);
        PositionData next = FragmentContainerHelper.getImitativePositionData(mPositionDataList, position + 1);

        // 模式1：随内容区域边界移动；模式2：以标题中点为锚点
        if (mMode == 1) {
            // Example with linear interpolators and zero margin: current content left 100, next
            // 300, offset 0.5 gives left 200. The right edge uses the start interpolator, so the
            // two edges can move at different rates.
            mRect.left = marginLeft + current.mContentLeft + (next.mContentLeft - current.mContentLeft) * mEndInterpolator.getInterpolation(positionOffset);
            mRect.top = marginTop + current.mContentTop;
            mRect.right = marginLeft + current.mContentRight + (next.mContentRight - current.mContentRight) * mStartInterpolator.getInterpolation(positionOffset);
            mRect.bottom = marginTop + current.mContentBottom;
        } else {
            // Starts at the current title's centre and moves by its width times the interpolated
            // offset. For example, mLeft 0, width 200 and offset 0.5 give 100 + 100 = 200. The
            // rectangle has zero width, so left and right gravity land at the same x.
            mRect.left = marginLeft + current.mLeft + current.width() / 2 + current.width() * mEndInterpolator.getInterpolation(positionOffset);
            mRect.top = marginTop + current.mContentTop;
            mRect.right = mRect.left;
            mRect.bottom = current.mContentBottom;
        }
        invalidate();
    }

    /**
     * The icon moves only through onPageScrolled; selection and scroll state are ignored.
     */
    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        mPositionDataList = dataList;
    }

    /**
     * Null falls back to a linear interpolator, so onPageScrolled always has one to call.
     */
    public void setEndInterpolator(Interpolator endInterpolator) {
        mEndInterpolator = endInterpolator;
        if (mEndInterpolator == null) {
            mEndInterpolator = new LinearInterpolator();
        }
    }

    /**
     * Margins take effect on the next onPageScrolled call, because nothing is invalidated here.
     */
    public void setMargin(int top, int left) {
        marginTop = top;
        marginLeft = left;
    }

    public void setMode(int mode) {
        if (mode == 1 || mode == 2) {
            mMode = mode;
        } else {
            throw new IllegalArgumentException("mode is not supported");
        }
    }

    public void setSelectedIcon(@DrawableRes int icon) {
        drawable = ContextCompat.getDrawable(getContext(), icon);
        iconWidth = drawable.getIntrinsicWidth();
        iconHeight = drawable.getIntrinsicHeight();
    }

    public void setSelectedIcon(@DrawableRes int icon, int w, int h) {
        this.drawable = ContextCompat.getDrawable(getContext(), icon);
        iconWidth = w;
        iconHeight = h;
    }

    public void setSelectedIconGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        mStartInterpolator = startInterpolator;
        if (mStartInterpolator == null) {
            mStartInterpolator = new LinearInterpolator();
        }
    }

}
