/*
 * Centered text cell for one calendar day that holds the day's flags and range position for other
 * code to set and read.
 */
package com.lanrovan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 月历中一天的格子（文字），记下该天的状态。
 */
public class CalendarCellView extends TextView {

    /**
     * Besides rangeState, isSelectable is the only state here with a getter.
     */
    private boolean isSelectable;
    private boolean isCurrentMonth;
    private boolean isToday;
    private boolean isHighlighted;
    /**
     * Starts as NONE, so an untouched cell is outside any range.
     */
    private MonthCellDescriptor.RangeState rangeState = MonthCellDescriptor.RangeState.NONE;

    public CalendarCellView(Context context) {
        this(context, null);
    }

    public CalendarCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The day number sits centered in the cell.
        setGravity(Gravity.CENTER);
    }

    public void setSelectable(boolean isSelectable) {
        // The setters only store values; none of them redraws the cell.
        this.isSelectable = isSelectable;
    }

    public boolean isSelectable() {
        return isSelectable;
    }

    public void setCurrentMonth(boolean isCurrentMonth) {
        this.isCurrentMonth = isCurrentMonth;
    }

    public void setToday(boolean isToday) {
        this.isToday = isToday;
    }

    public void setHighlighted(boolean highlighted) {
        this.isHighlighted = highlighted;
    }

    public void setRangeState(MonthCellDescriptor.RangeState rangeState) {
        this.rangeState = rangeState;
    }

    public MonthCellDescriptor.RangeState getRangeState() {
        return rangeState;
    }
}
