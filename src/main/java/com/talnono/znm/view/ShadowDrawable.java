/*
 * A drawable that paints a rounded rectangle in a background colour over a same-shaped shadow
 * drawn with a paint shadow layer. The shape is inset from the bounds by shadowRadius and shifted
 * against the offset, so the blurred, offset shadow stays inside the bounds. Instances come from
 * the static factories, which default to a white background, or from Builder. setShadowDrawable
 * also switches the view to a software layer before setting the background.
 */
package com.talnono.znm.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.view.View;

/**
 * 带阴影的圆角背景。阴影在形状四周留出 shadowRadius 的边距，并按 offsetX/offsetY 偏移；
 * 设置为背景的 View 改用软件绘制层，阴影才能画出。
 */
public class ShadowDrawable extends Drawable {

    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * All sizes and offsets are in pixels.
     */
    private final int shapeRadius;
    private final int shadowRadius;
    private final int offsetX;
    private final int offsetY;
    private final RectF rect = new RectF();

    private ShadowDrawable(int bgColor, int shapeRadius, int shadowColor, int shadowRadius,
                           int offsetX, int offsetY) {
        this.shapeRadius = shapeRadius;
        this.shadowRadius = shadowRadius;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        // The shadow paint's own colour is transparent, so the first pass draws only its shadow
        // layer, and bgPaint supplies the fill.
        shadowPaint.setColor(Color.TRANSPARENT);
        // A blur radius of 0 would remove the shadow layer, so at least 1 is used.
        shadowPaint.setShadowLayer(Math.max(shadowRadius, 1), offsetX, offsetY, shadowColor);
        bgPaint.setColor(bgColor);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // For example, bounds 0..200 by 0..100 with shadowRadius 10, offsetX 0 and offsetY 4 give
        // a shape of 10..190 by 6..86. The shadow is drawn 4 px lower, at 10..90, leaving 10 px
        // for the blur on every side.
        rect.set(bounds.left + shadowRadius - offsetX, bounds.top + shadowRadius - offsetY,
                bounds.right - shadowRadius - offsetX, bounds.bottom - shadowRadius - offsetY);
    }

    @Override
    public void draw(Canvas canvas) {
        // The shadow is drawn first and the fill second, so the fill covers the shadow directly
        // under the shape.
        canvas.drawRoundRect(rect, shapeRadius, shapeRadius, shadowPaint);
        canvas.drawRoundRect(rect, shapeRadius, shapeRadius, bgPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha is applied to both paints so the shadow and fill fade together.
        shadowPaint.setAlpha(alpha);
        bgPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        shadowPaint.setColorFilter(colorFilter);
        bgPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the shadow and rounded corners leave partly transparent
        // pixels.
        return PixelFormat.TRANSLUCENT;
    }

    /** 白底的圆角阴影背景 */
    public static Drawable getShadowDrawable(int shapeRadius, int shadowColor, int shadowRadius, int offsetX, int offsetY) {
        return getShadowDrawable(shapeRadius, Color.WHITE, shadowColor, shadowRadius, offsetX, offsetY);
    }

    /**
     * The argument order here is shapeRadius before bgColor, while setShadowDrawable takes bgColor
     * before shapeRadius.
     */
    public static Drawable getShadowDrawable(int shapeRadius, int bgColor, int shadowColor, int shadowRadius,
                                             int offsetX, int offsetY) {
        return new ShadowDrawable(bgColor, shapeRadius, shadowColor, shadowRadius, offsetX, offsetY);
    }

    /** 把白底的圆角阴影背景设给 view */
    public static void setShadowDrawable(View view, int shapeRadius, int shadowColor, int shadowRadius,
                                         int offsetX, int offsetY) {
        setShadowDrawable(view, Color.WHITE, shapeRadius, shadowColor, shadowRadius, offsetX, offsetY);
    }

    /** 把圆角阴影背景设给 view */
    public static void setShadowDrawable(View view, int bgColor, int shapeRadius, int shadowColor, int shadowRadius,
                                         int offsetX, int offsetY) {
        Drawable drawable = getShadowDrawable(shapeRadius, bgColor, shadowColor, shadowRadius, offsetX, offsetY);
        // This sets the layer type of the whole view, not just its background, so the view's own
        // content is also drawn in software.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(view, drawable);
    }

    /** 逐项设置后用 builder() 得到阴影背景 */
    public static class Builder {
        /**
         * Defaults: a white background, no corner radius, no blur and no offset; the shadow colour
         * comes from the parsed ARGB string.
         */
        private int bgColor = Color.WHITE;
        private int shapeRadius;
        private int shadowColor = Color.parseColor("#4d000000");
        private int shadowRadius;
        private int offsetX;
        private int offsetY;

        public Builder setShape(int shape) {
                return this;
        }

        public Builder setBgColor(int bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        public Builder setShapeRadius(int shapeRadius) {
            this.shapeRadius = shapeRadius;
            return this;
        }

        public Builder setShadowColor(int shadowColor) {
            this.shadowColor = shadowColor;
            return this;
        }

        public Builder setShadowRadius(int shadowRadius) {
            this.shadowRadius = shadowRadius;
            return this;
        }

        public Builder setOffsetY(int offsetY) {
            this.offsetY = offsetY;
            return this;
        }

        public ShadowDrawable builder() {
            // Each call makes a new drawable from the current values, so one builder can produce
            // several.
            return new ShadowDrawable(bgColor, shapeRadius, shadowColor, shadowRadius, offsetX, offsetY);
        }
    }
}
