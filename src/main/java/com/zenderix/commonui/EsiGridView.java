/*
 * A GridView that, after setExpanded(true), measures its height against a large AT_MOST bound
 * instead of the parent's constraint, so it grows to fit every row rather than scrolling within a
 * limited height.
 */
package com.zenderix.commonui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class EsiGridView extends GridView {
    /**
     * False by default, so the grid measures normally until setExpanded(true) is called.
     */
    private boolean expanded = false;

    public EsiGridView(Context context) {
        super(context);
    }


    public EsiGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EsiGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 展开时按最大高度测量，以显示全部条目
        heightMeasureSpec = (expanded) ? MeasureSpec.makeMeasureSpec(536870911, MeasureSpec.AT_MOST) :    heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
