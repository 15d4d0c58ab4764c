/*
 * A pull-to-refresh grid measured with an effectively unbounded height limit, so its content
 * rather than its parent sets the height.
 */
package com.talnono.znm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

public class GridViewAuto extends PullToRefreshGridView {
    public GridViewAuto(Context context){
        this(context, null);
    }

    public GridViewAuto(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec) {
        // MeasureSpec stores the mode in the top two bits, so the size is shifted right by 2 to
        // fit the remaining bits.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
