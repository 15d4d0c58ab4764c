package com.talnono.znm.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片裁成内切圆。
 */
public class CircleImage extends ImageView {

    private final Path clipPath = new Path();

    public CircleImage(Context context) {
        super(context);
    }

    public CircleImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With zero width or height the circle's radius would be zero and clip away everything, so
        // a view not yet laid out draws without clipping.
        if (getWidth() > 0 && getHeight() > 0) {
            clipPath.reset();
            // The radius is half the shorter side. A 100x60 view gets a circle centred at (50, 30)
            // with radius 30, so the wider sides are cut off.
            clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
