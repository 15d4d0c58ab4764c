/*
 * Clips the image's drawing to a rounded rectangle the size of the view, using a 6dp corner radius
 * fixed at construction.
 */
package com.talnono.znm.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 四角为圆角（6dp）的图片，用于路线商品的图标。
 */
public class RoundAngleImageViewForRoute extends ImageView {

    private final float radius;
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    public RoundAngleImageViewForRoute(Context context) {
        this(context, null);
    }

    public RoundAngleImageViewForRoute(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts dp to pixels: at density 3 the radius is 18px.
        radius = 6 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With zero width or height, no clip is built and the image draws normally.
        if (getWidth() > 0 && getHeight() > 0) {
            clipPath.reset();
            rect.set(0, 0, getWidth(), getHeight());
            clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
            // save and restore limit the clip to the image, so later drawing on the same canvas is
            // not clipped. The path and rect are reused fields that are reset on each draw.
            canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
