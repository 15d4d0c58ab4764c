package com.talnono.znm.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.talnono.znm.util.LogUtil;

/**
 * ViewPager自适应高度
 */
public class WrapContentViewPager extends ViewPager {

    public WrapContentViewPager(@NonNull Context context) {
        super(context);
    }

    public WrapContentViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Uses the current page's height as its own exact height, so the pager wraps the visible page
     * and not the tallest one.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        int currentItem = getCurrentItem();
        LogUtil.i("WrapContentViewPager childCount===" + getChildCount());
        for (int i = 0; i < getChildCount(); i++) {
            LogUtil.i("WrapContentViewPager childView===" + getChildAt(i));
            // Assumes child index matches the page index, which holds only while children are kept
            // in adapter order.
            if (currentItem == i) {
                View child = getChildAt(i);
                height = child.getMeasuredHeight();
                if (height == 0) {
                    //获取View的高度
                    child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    height = child.getMeasuredHeight();
                }
                LogUtil.i("height==" + height);
                break;
            }
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
