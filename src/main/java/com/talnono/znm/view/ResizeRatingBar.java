/*
 * Rating bar that, before drawing, replaces a progress drawable taller than the view's measured
 * height with a smaller square copy.
 */
package com.talnono.znm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RatingBar;

import com.talnono.znm.util.BitmapUtils;
import com.talnono.znm.util.LogUtil;

public class ResizeRatingBar extends RatingBar {

	public ResizeRatingBar(Context context) {
		this(context, null);
	}

	public ResizeRatingBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ResizeRatingBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		Drawable d = getProgressDrawable();
		if (d != null) {
			int height = getMeasuredHeight();
			int dw = d.getIntrinsicHeight();
			// shrink the star drawable to fit the measured height
			if (dw > height) {
				// The copy is scaled to height by height, so a 48-pixel-tall drawable in a bar
				// measured at 32 becomes 32 by 32. It is swapped in before super.onDraw, so the
				// current frame already uses it.
				Drawable newDrawable = BitmapUtils.zoomDrawable(d, height, height);
				LogUtil.i("width==" + newDrawable.getIntrinsicWidth() + " height==" + newDrawable.getIntrinsicHeight());
				this.setProgressDrawable(newDrawable);
			}
		}
		super.onDraw(canvas);
	}

}
