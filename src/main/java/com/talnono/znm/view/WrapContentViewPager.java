package com.talnono.znm.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.talnono.znm.util.LogUtil;

import java.lang.reflect.Field;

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
            // Children stay in the order their pages were made, so the page index is read from
            // the child's layout params rather than taken from its child index.
            if (currentItem == pagePosition(getChildAt(i))) {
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

    /**
     * The page index ViewPager keeps in a page's layout params (a package-private field), or -1
     * for a decor view.
     */
    private static int pagePosition(View child) {
        LayoutParams params = (LayoutParams) child.getLayoutParams();
        if (params.isDecor) {
            return -1;
        }
        try {
            Field position = LayoutParams.class.getDeclaredField("position");
            position.setAccessible(true);
            return position.getInt(params);
        } catch (ReflectiveOperationException e) {
            return -1;
        }
    }
}
