/*
 * RecyclerView that ignores the height limit from its parent and measures itself to the full
 * height of its content.
 */
package com.talnono.znm.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class RecycleViewForScrollView extends RecyclerView {
    public RecycleViewForScrollView(Context context) {
        super(context);
    }

    public RecycleViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecycleViewForScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // let the list take its full height when nested in a scroll view
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, because its top two
        // bits store the mode. AT_MOST lets the layout manager size the list to its items.
        super.onMeasure(widthSpec, heightMeasureSpec);
    }
}
