/*
 * Color-blending title that also scales with scroll progress, from full size when current down to
 * a minimum scale when away.
 */
package com.calberia.ext.titles;

import android.content.Context;

import com.calberia.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * 颜色渐变并且选中时放大的标题：未选中时缩小到 minScale。
 */
public class ScaleTransitionPagerTitleView extends ColorTransitionPagerTitleView {

    /**
     * Scale used while the title is away from the current page; 0.75 unless changed.
     */
    private float mMinScale = 0.75f;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        // Grows linearly from mMinScale at 0 to 1 at full entry; with 0.75 and halfway entry, 0.75
        // + 0.25 * 0.5 = 0.875.
        setScaleX(mMinScale + (1.0f - mMinScale) * enterPercent);
        setScaleY(mMinScale + (1.0f - mMinScale) * enterPercent);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        // Mirrors onEnter, going from 1 at 0 down to mMinScale at 1, so halfway also gives 0.875.
        setScaleX(1.0f + (mMinScale - 1.0f) * leavePercent);
        setScaleY(1.0f + (mMinScale - 1.0f) * leavePercent);
    }

    public float getMinScale() {
        return mMinScale;
    }

    public void setMinScale(float minScale) {
        // The new scale is not applied at once; the next scroll callback uses it.
        mMinScale = minScale;
    }
}
