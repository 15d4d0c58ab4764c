/*
 * Paints a voucher-style background: a filled band inset horizontally from the bounds, a
 * translucent stroked inner rectangle, and two columns of white circles along the band's sides.
 * setBounds must run before draw, because it builds both rectangles and the circle gap from the
 * bounds. The valid flag chooses between a gradient fill and a flat fill.
 */
package com.talnono.znm.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.talnono.znm.app.ZnmApplication;

public class VoucherDrawable extends Drawable {

    private Rect outerRect;
    private Rect innerRect;
    /**
     * Number of circles in each side column; setBounds divides by one less than this, so it must
     * stay above 1.
     */
    private final int MAX_HALF_CIRCLE_COUNT = 6;
    /**
     * Pixel spacing between neighbouring circles, recomputed by setBounds; it goes negative when
     * the inner rect is shorter than six diameters, and the circles then overlap.
     */
    private int gap;

    private Paint paint;

    private int radius;
    private int lineWidth;
    private int outerHorizontalPadding;
    private int innerHorizontalPadding;
    private int innerVerticalPadding;
    private boolean isValid;

    public VoucherDrawable() {
        paint = new Paint();
        paint.setAntiAlias(true);
        lineWidth = AndroidPlatformUtil.dpToPx(1, ZnmApplication.m());
        radius = AndroidPlatformUtil.dpToPx(5, ZnmApplication.m());
        innerHorizontalPadding = AndroidPlatformUtil.dpToPx(11, ZnmApplication.m());
        innerVerticalPadding = AndroidPlatformUtil.dpToPx(8, ZnmApplication.m());
        outerHorizontalPadding = AndroidPlatformUtil.dpToPx(6, ZnmApplication.m());
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // The gradient runs from the outer rect's top-left to its bottom-right corner and is
        // rebuilt on every draw, so it follows the latest bounds.
        if (isValid) {
            LinearGradient linearGradient = new LinearGradient(outerRect.left, outerRect.top, outerRect.right, outerRect.bottom, Color.parseColor("#40d6bd"), Color.parseColor("#33c2cc"), Shader.TileMode.CLAMP);
            paint.setShader(linearGradient);
        } else {
            paint.setColor(Color.parseColor("#d9d9d9"));
        }
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(outerRect, paint);

        // The reset drops the band's shader and fill style, so the stroke uses only the settings
        // that follow.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#4dffffff"));
        paint.setStrokeWidth(lineWidth);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(innerRect, paint);

        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        // Centres step by one diameter plus gap from the inner top; with inner height 170 and
        // radius 10 the gap is 10, so centres fall at top+10, +40, … +160 and the last circle ends
        // at the inner bottom.
        for (int i = 0; i < MAX_HALF_CIRCLE_COUNT; i++) {
            canvas.drawCircle(outerHorizontalPadding - lineWidth, innerRect.top + i * (radius * 2 + gap) + radius, radius, paint);
        }
        for (int i = 0; i < MAX_HALF_CIRCLE_COUNT; i++) {
            // The centres sit one line width past the band's right edge, so each white circle cuts
            // a half-round notch into it.
            canvas.drawCircle(outerRect.right + lineWidth, innerRect.top + i * (radius * 2 + gap) + radius, radius, paint);
        }
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // The stroke colour is partly transparent, and the padding strips outside the band are
        // left undrawn.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // The outer rect is the bounds narrowed by the outer padding on each side at full height,
        // leaving room for the overhanging circles.
        outerRect = new Rect(left + outerHorizontalPadding, top, right - outerHorizontalPadding, bottom);
        innerRect = new Rect(outerRect.left + innerHorizontalPadding, outerRect.top + innerVerticalPadding,
                outerRect.right - innerHorizontalPadding, outerRect.bottom - innerVerticalPadding);
        // Spread the half circles evenly over the inner rect's height
        gap = Math.round((innerRect.height() - radius* 2 * MAX_HALF_CIRCLE_COUNT) * 1f / (MAX_HALF_CIRCLE_COUNT - 1));
    }

    /**
     * Only the flag is stored; it takes effect on the next draw, and nothing here requests one.
     */
    public void setVoucherIsValid(boolean isValid) {
        this.isValid = isValid;
    }
}
