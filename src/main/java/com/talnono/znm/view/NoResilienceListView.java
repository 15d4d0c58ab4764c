/*
 * A ListView that never overscrolls. Every constructor turns off the edge effect, and overScrollBy
 * always passes zero overscroll limits, so the list stops exactly at its first or last item.
 */
package com.talnono.znm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 滑到顶或底时没有回弹和边缘光晕的 ListView。
 */
public class NoResilienceListView extends ListView {

    public NoResilienceListView(Context context) {
        super(context);
        init();
    }

    public NoResilienceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NoResilienceListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Each constructor calls this after super, so lists inflated from XML and lists made in code
     * behave the same.
     */
    private void init() {
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Passing 0 for both maximum overscroll values holds the scroll inside the content range,
        // whatever limits the framework asked for.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, 0, 0, isTouchEvent);
    }
}
