/*
 * Lays its children out as seven equal cells across its width and passes each child's click to a
 * MonthView.Listener, using the MonthCellDescriptor held in the child's tag. onMeasure computes
 * the cell width that onLayout then uses, so a layout pass relies on a prior measure.
 */
package com.lanrovan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class CalendarRowView extends ViewGroup implements View.OnClickListener {
	private int cellSize;

	private MonthView.Listener listener;

	private boolean isHeaderRow;

	public CalendarRowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void addView(View child, int index, LayoutParams params) {
		// Every added child gets this row as its click listener, so taps reach onClick below.
		child.setOnClickListener(this);
		super.addView(child, index, params);
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			// The tag must hold a MonthCellDescriptor, or the cast throws ClassCastException.
			MonthCellDescriptor cell = (MonthCellDescriptor) v.getTag();
			listener.handleClick(cell);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int height = b - t;
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			// Child i spans from i*cellSize to (i+1)*cellSize at full height; with 100-pixel
			// cells, child 3 sits from 300 to 400.
			child.layout(i * cellSize, 0, (i + 1) * cellSize, height);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Integer division drops the remainder, e.g. a width of 703 gives 100-pixel cells and
		// leaves 3 pixels unused at the right.
		int mDayCellWidth = (int) (width / 7);
		cellSize = mDayCellWidth;
		setMeasuredDimension(width + getPaddingLeft() + getPaddingRight(),
				height + getPaddingTop() + getPaddingBottom());
	}

	public void setIsHeaderRow(boolean isHeaderRow) {
		this.isHeaderRow = isHeaderRow;
	}

	public void setListener(MonthView.Listener listener) {
		this.listener = listener;
	}
}
