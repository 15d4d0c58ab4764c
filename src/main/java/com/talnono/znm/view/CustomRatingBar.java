/*
 * RatingBar whose measured height is forced to the progress drawable's intrinsic height, while the
 * width the framework measured is kept. The sizes of the thumb and progress drawables are logged
 * on each measure.
 */
package com.talnono.znm.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RatingBar;

import com.talnono.znm.util.LogUtil;

public class CustomRatingBar extends RatingBar {

    public CustomRatingBar(Context context) {
        super(context);
    }

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure must run first so that getMeasuredWidth holds the width kept below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Drawable progressDrawable = getProgressDrawable();
        Drawable drawable = getThumb();
        if (drawable != null) {
            LogUtil.i("thumb height=="+drawable.getIntrinsicHeight()+" max="+drawable.getMinimumHeight());
        }
        if (progressDrawable != null) {
            LogUtil.i("progress width=="+progressDrawable.getIntrinsicHeight()
                    +" max="+progressDrawable.getMinimumHeight()
                    +" maxHeight=16843040 minHeight=16843072"
            );
            // Replaces the height chosen by super.onMeasure; with no progress drawable the
            // framework's measurement stays.
            setMeasuredDimension(getMeasuredWidth(), progressDrawable.getIntrinsicHeight());
        }
    }
}
