/*
 * Collects corner radius, border width, border colour and an oval flag, and build() freezes them
 * into a Picasso transformation. That transformation draws the source through a shader into a
 * same-size bitmap, as a rounded rectangle or an oval inset by half the border width. When the
 * border width is positive, it then strokes a border over the same outline.
 */
package com.talnono.znm.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * 生成 Picasso 的圆角（或椭圆）变换，可加描边。
 */
public class RoundedTransformationBuilder {

    /**
     * Defaults: radius 0 gives square corners, border 0 draws no border, the colour is black, and
     * the shape is not oval.
     */
    private float cornerRadius;
    private float borderWidth;
    private int borderColor = Color.BLACK;
    private boolean oval;

    public RoundedTransformationBuilder cornerRadius(float radius) {
        this.cornerRadius = radius;
        return this;
    }

    public RoundedTransformationBuilder borderWidth(float width) {
        this.borderWidth = width;
        return this;
    }

    public RoundedTransformationBuilder borderColor(int color) {
        this.borderColor = color;
        return this;
    }

    public RoundedTransformationBuilder oval(boolean oval) {
        this.oval = oval;
        return this;
    }

    public Transformation build() {
        // Copied into finals, so later builder calls do not change a transformation already built,
        // and key() always matches what is drawn.
        final float radius = cornerRadius;
        final float border = borderWidth;
        final int color = borderColor;
        final boolean isOval = oval;
        return new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(output);
                // The half-border inset keeps the stroke, which is centred on the outline, fully
                // inside the bitmap. For example, 100×100 with border 4 gives a rect of 2..98, and
                // the stroke covers 0..100.
                RectF rect = new RectF(border / 2, border / 2, source.getWidth() - border / 2, source.getHeight() - border / 2);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                // When isOval is true the corner radius is not used, here or for the border.
                if (isOval) canvas.drawOval(rect, paint);
                else canvas.drawRoundRect(rect, radius, radius, paint);
                if (border > 0) {
                    Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    borderPaint.setStyle(Paint.Style.STROKE);
                    borderPaint.setStrokeWidth(border);
                    borderPaint.setColor(color);
                    if (isOval) canvas.drawOval(rect, borderPaint);
                    else canvas.drawRoundRect(rect, radius, radius, borderPaint);
                }
                // A new bitmap always replaces the input, so the source is recycled here.
                if (source != output) source.recycle();
                return output;
            }

            @Override
            public String key() {
                // All four settings go into the key, so Picasso's cache keeps results with
                // different styles apart.
                return "rounded(r=" + radius + ", b=" + border + ", c=" + color + ", o=" + isOval + ")";
            }
        };
    }
}
