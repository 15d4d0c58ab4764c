/*
 * Animates horizontal scrolling of a RelativeLayout with a Scroller. smoothScrollTo starts the
 * animation and invalidates the view. Each redraw calls computeScroll, which moves the content and
 * posts another invalidate until the Scroller reports it is finished.
 */
package com.talnono.znm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.Scroller;

public class ScrollRelativeLayout extends RelativeLayout {

    private Scroller scroller;

    public ScrollRelativeLayout(Context context) {
        super(context);
        scroller = new Scroller(context);
    }

    public ScrollRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    public ScrollRelativeLayout(Context context, AttributeSet attrs,
                        int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns false once the 150ms run ends, which stops the redraw loop.
        if (scroller.computeScrollOffset()) {
            this.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    /**
     * For example, at scrollX 40 a call with destX 300 scrolls by dx 260 over 150ms, and the Y
     * position stays where it is whatever destY is.
     */
    public void smoothScrollTo(int destX, int destY) {
        final int durationMillis = 150;
        final int scrollX = getScrollX();
        final int dx = destX - scrollX;
        final int scrollY = getScrollY();
        // 只在水平方向滚动
        final int dy = 0;
        scroller.startScroll(scrollX, scrollY, dx, dy, durationMillis);
        invalidate();
    }


}
