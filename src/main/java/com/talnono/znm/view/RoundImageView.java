/*
 * Clips the ImageView's normal drawing to a rounded rectangle the size of the view, with a radius
 * in pixels set by setRadius. Without a positive radius it draws as a plain ImageView.
 */
package com.talnono.znm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角 ImageView，四个角同一半径（像素）。
 */
public class RoundImageView extends ImageView {

    /**
     * In pixels. 0, the default, or any negative value turns clipping off.
     */
    private int radius;
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Clipping is also skipped while the view has no size, because an empty rectangle would
        // clip away everything.
        if (radius > 0 && getWidth() > 0 && getHeight() > 0) {
            clipPath.reset();
            rect.set(0, 0, getWidth(), getHeight());
            clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
            // save and restore bracket the clip, so it affects only this image's drawing and not
            // anything drawn later on the same canvas.
            canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
