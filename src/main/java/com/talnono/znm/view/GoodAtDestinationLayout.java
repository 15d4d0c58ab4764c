/*
 * Draws a layered background so that its bitmap layers appear at natural size and centered, not
 * stretched to fit the view. For a LayerDrawable background, onDraw hides each bitmap layer from
 * the normal background pass and paints it directly on the canvas. A bitmap larger than the view
 * is first cropped around its center, and every other layer draws itself. Any other background
 * falls back to the LinearLayout drawing.
 */
package com.talnono.znm.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class GoodAtDestinationLayout extends LinearLayout {
    public GoodAtDestinationLayout(Context context) {
        super(context);
    }

    public GoodAtDestinationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodAtDestinationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    @Override
    protected void onDraw(Canvas canvas)
    {
        Drawable bg = getBackground();
        // Layers are handled in index order, so later layers paint over earlier ones.
        if (bg instanceof LayerDrawable)
        {
            LayerDrawable ld = (LayerDrawable)bg;
            int n = ld.getNumberOfLayers();
            for (int i = 0; i < n; i++)
            {
                Drawable d = ld.getDrawable(i);
                if (d instanceof BitmapDrawable)
                {
                    // The layer itself is made transparent so the framework's stretched background
                    // pass shows nothing; the bitmap is drawn below with its own paint.
                    d.mutate().setAlpha(0);
                    Paint paint = new Paint();
                    int wi = d.getIntrinsicWidth();
                    int hi = d.getIntrinsicHeight();
                    int wc = getMeasuredWidth();
                    int hc = getMeasuredHeight();
                    // A bitmap wider or taller than the view is cropped to the view's size in that
                    // dimension, keeping the central part. For an 800x300 bitmap in a 600x400
                    // view, wt is 200 and ht is clamped to 0. A 600x300 region starting at x 100
                    // is cut out and drawn at (0, 50).
                    if (wi>wc || hi>hc)
                    {
                        int wt = wi-wc;
                        int ht = hi-hc;
                        if (wt<0) {
                            wt = 0;
                        } else {
                            wi = wc;
                        }
                        if (ht<0) {
                            ht = 0;
                        } else {
                            hi = hc;
                        }
                        Bitmap bp = ((BitmapDrawable)d).getBitmap();
                        bp = Bitmap.createBitmap(bp, wt/2, ht/2, wi, hi, new Matrix(), true);
                        canvas.drawBitmap(bp, (wc-wi)/2, (hc-hi)/2, paint);
                    }
                    else
                    {
                        // A bitmap no larger than the view is drawn unscaled, offset by half the
                        // leftover space on each axis.
                        canvas.drawBitmap(((BitmapDrawable)d).getBitmap(), (wc-wi)/2, (hc-hi)/2, paint);
                    }
                }
                else
                {
                    // A non-bitmap layer draws within its own bounds.
                    d.draw(canvas);
                }
            }
        }
        else
        {
            super.onDraw(canvas);
        }
    }
}
