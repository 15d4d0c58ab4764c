/*
 * Title whose text color blends between the normal and selected colors as the pager scrolls. The
 * blend is driven by the leave and enter fractions; the select and deselect callbacks are left
 * empty here.
 */
package com.calberia.buildins.commonnavigator.titles;

import android.content.Context;

import com.calberia.buildins.ArgbEvaluatorHolder;

/**
 * 翻页过程中文字颜色在普通色与选中色之间渐变的标题。
 */
public class ColorTransitionPagerTitleView extends SimplePagerTitleView {

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // As leavePercent grows, the color moves from mSelectedColor toward mNormalColor.
        setTextColor(ArgbEvaluatorHolder.eval(leavePercent, mSelectedColor, mNormalColor));
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        // This is the reverse of onLeave: as enterPercent grows, the color moves from mNormalColor
        // toward mSelectedColor.
        setTextColor(ArgbEvaluatorHolder.eval(enterPercent, mNormalColor, mSelectedColor));
    }

    @Override
    public void onSelected(int index, int totalCount) {
    }

    @Override
    public void onDeselected(int index, int totalCount) {
    }
}
