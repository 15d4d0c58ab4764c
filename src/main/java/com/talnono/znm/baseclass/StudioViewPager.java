/*
 * A ViewPager whose height is set from the device screen width, not from its pages or layout
 * params. The width spec from the parent passes through unchanged, and the height becomes an exact
 * spec.
 */
package com.talnono.znm.baseclass;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;

/**
 * 说明：案例图片列表轮播view
 */

public class StudioViewPager extends ViewPager {

    private Context mContext; //上下文

    /**
     * 构造函数
     * @param context
     */
    public StudioViewPager(Context context){
        this(context, null);
    }

    public StudioViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = AndroidPlatformUtil.getDeviceScreenWidth(mContext);
        int height = AndroidPlatformUtil.getDeviceScreenHeight(mContext);
        // 高度按 16:9 比例计算，宽度扣除 96 像素
        int h = (width - 96) / 16 * 9;
        int heightMode = MeasureSpec.EXACTLY;
        h = MeasureSpec.makeMeasureSpec(h, heightMode);
        super.onMeasure(widthMeasureSpec, h);
    }
}
