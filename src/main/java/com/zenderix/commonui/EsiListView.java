/*
 * A ListView that always replaces the parent's height constraint with a large AT_MOST bound, so it
 * measures tall enough for every item instead of scrolling within the height it is given; unlike
 * the grid variant, this cannot be turned off.
 */
package com.zenderix.commonui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class EsiListView extends ListView {

    public EsiListView(Context context) {
        super(context);
    }

    public EsiListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EsiListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 按最大高度测量，以显示全部条目
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(536870911, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
