/*
 * Image view whose height can be tied to its width by a ratio from XML or setRatio. It also
 * darkens its image while pressed by tinting the drawable gray, and clears the tint on release or
 * cancel.
 */
package com.talnono.znm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.talnono.app.R;

public class RatioImageViewTemp extends ImageView {

	private float mRatio = 0;

	/**
	 * This constructor reads no attributes, so the ratio stays 0 until setRatio is called.
	 */
	public RatioImageViewTemp(Context context) {
		super(context, null);
	}

	public RatioImageViewTemp(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RatioImageViewTemp(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		final TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.RatioImageView);
		// With no value the ratio stays 0 and the height is measured as usual.
		mRatio = a.getFloat(R.styleable.RatioImageView_riv_a_ratio, 0);
		a.recycle();
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		int heightMeasure = heightMeasureSpec;
		// The ratio is width over height: a width of 300 with ratio 1.5 forces an exact height of
		// 200. A ratio of 0 keeps the parent's height spec.
		if (mRatio != 0) {
			int height = (int) (width / mRatio);
			heightMeasure = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasure);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Drawable background = getDrawable();
				if (background != null) {
					// mutate() gives this view its own drawable state, so the gray multiply filter
					// does not tint other views sharing the image.
					background.mutate().setColorFilter(0xFF888888, PorterDuff.Mode.MULTIPLY);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				background = getDrawable();
				if (background != null) {
					background.mutate().clearColorFilter();
				}
				break;
		}
		return super.onTouchEvent(event);
	}

	public void setRatio(final float ratio) {
		mRatio = ratio;
	}
}
