/*
 * Vertical stack of week rows interleaved with separator children that shows a chosen number of
 * weeks.
 */
package com.lanrovan;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 月历的网格：竖排的周行（偶数位置）与分隔线（奇数位置），共 6 行；只显示前 numRows 行。
 */
public class CalendarGridView extends LinearLayout {

    public CalendarGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** 显示前 numRows 个周行（及其间的分隔线），其余隐藏 */
    public void setNumRows(int numRows) {
        for (int i = 0; i < getChildCount(); i++) {
            int row = i / 2;
            // Child i is in row i / 2. Weeks show while their row is below numRows, and separators
            // show only when a shown week follows them. For example, with numRows 5, weeks 0 to 8
            // and separators 1, 3, 5 and 7 show, and separator 9 is hidden.
            getChildAt(i).setVisibility(row < numRows && (i % 2 == 0 || row + 1 < numRows) ? VISIBLE : GONE);
        }
    }
}
