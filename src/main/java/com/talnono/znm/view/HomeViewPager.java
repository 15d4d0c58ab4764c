/*
 * Pins the pager's height to the screen height minus the status bar minus 98dp, while the width
 * keeps the parent's spec.
 */
package com.talnono.znm.view;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;


public class HomeViewPager extends ViewPager {
    private Context mContext;

    public HomeViewPager(Context context) {
        this(context, null);
    }

    public HomeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The EXACTLY spec ignores the parent's height. Example: 1920px screen, 72px status bar,
        // 98dp at 3x density (294px) gives 1554px.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidPlatformUtil.getDeviceScreenHeight(mContext) - AndroidPlatformUtil.getStatusBarHeight(mContext) - AndroidPlatformUtil.dpToPx(98, mContext), MeasureSpec.EXACTLY));
    }
}
