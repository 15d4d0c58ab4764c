/*
 * Fades a title between mMinAlpha and full opacity as it is left or entered, on top of the
 * parent's handling of the same events.
 */
package com.calberia.buildins.commonnavigator.titles;

import android.content.Context;

/**
 * 翻页过程中透明度在 minAlpha 与 1 之间渐变的标题（颜色取普通色与选中色）。
 */
public class AlphaTransitionPagerTitleView extends SimplePagerTitleView {

    private float mMinAlpha = 0.5f;

    public AlphaTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        // Leave percent 0.5 with minimum 0.5 gives 1 - 0.25 = 0.75; onEnter mirrors this, rising
        // back to 1.
        setAlpha(1.0f + (mMinAlpha - 1.0f) * leavePercent);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        setAlpha(mMinAlpha + (1.0f - mMinAlpha) * enterPercent);
    }
}
