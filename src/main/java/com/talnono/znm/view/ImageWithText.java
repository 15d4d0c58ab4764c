/*
 * Draws a drawable stretched over the whole view with one line of text centred on it, moved
 * vertically by a set offset. Each setter stores its value and redraws. setImageResource also
 * requests layout, because the measured size follows the image's intrinsic size, or the text's
 * width and size when there is no image.
 */
package com.talnono.znm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

/**
 * 一张图上居中写一段文字（地图标记的序号一类），文字可上下偏移；按图片的大小测量。
 */
public class ImageWithText extends View {

    /**
     * Null until setImageResource is called; onMeasure and onDraw then size and draw the text
     * alone.
     */
    private Drawable image;
    private String text = "";
    private int offsetY;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ImageWithText(Context context) {
        super(context);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 14 scaled pixels, so the default size follows the user's font scale.
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setImageResource(int resId) {
        image = ContextCompat.getDrawable(getContext(), resId);
        requestLayout();
        invalidate();
    }

    public void setText(String text) {
        // Null becomes the empty string, so measureText and drawText always get a value.
        this.text = text == null ? "" : text;
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    /** 文字大小（像素） */
    public void setTextSize(int sizePx) {
        textPaint.setTextSize(sizePx);
        invalidate();
    }

    /** 文字相对图片中心的竖直偏移（像素，负值向上） */
    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without an image, the width is the text's advance width and the height is the text size.
        // Taking the max with 1 keeps an empty string from giving a zero size.
        int width = image != null ? image.getIntrinsicWidth() : (int) textPaint.measureText(text);
        int height = image != null ? image.getIntrinsicHeight() : (int) textPaint.getTextSize();
        setMeasuredDimension(resolveSize(Math.max(width, 1), widthMeasureSpec), resolveSize(Math.max(height, 1), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (image != null) {
            image.setBounds(0, 0, getWidth(), getHeight());
            image.draw(canvas);
        }
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Subtracting half of ascent plus descent centres the glyphs on the midline. With ascent
        // -13 and descent 3 on a 40-pixel-high view, baseline = 20 + 5 = 25, and offsetY then
        // moves it.
        float baseline = getHeight() / 2f - (metrics.ascent + metrics.descent) / 2f + offsetY;
        canvas.drawText(text, getWidth() / 2f, baseline, textPaint);
    }
}
