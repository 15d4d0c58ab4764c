/*
 * A ViewPager that leaves drags over embedded map views to those maps, and can freeze its scroll
 * position.
 */
package com.talnono.znm.baseclass;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class MyviewPager extends ViewPager {

    /**
     * When false, every scrollTo call is dropped, including those the pager makes itself, so the
     * visible page stays put.
     */
    private boolean scrollEnabled = true;

    public MyviewPager(Context context) {
        super(context);
    }

    public MyviewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnabled(boolean enable) {
        this.scrollEnabled = enable;
    }

    /**
     * 地图控件总是视为可滚动，使拖动交给地图而不是翻页
     */
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // The class names are compared as strings, so the map classes need not be on the
        // classpath. Returning true tells the pager the child can scroll, so the pager leaves the
        // drag to that child.
        if (v.getClass().getName().equals("com.baidu.mapapi.map.MapView")) {
            return true;
        } else if (v.getClass().getName().equals("com.amap.api.maps.MapView")) {
            return true;
        } else if (v.getClass().getName().equals("maps.j.b")) {
            return true;
        }
        return super.canScroll(v, checkV, dx, x, y);
    }

    @Override
    public void scrollTo(int x, int y) {
        if (scrollEnabled) {
            super.scrollTo(x, y);
        }
    }

}
