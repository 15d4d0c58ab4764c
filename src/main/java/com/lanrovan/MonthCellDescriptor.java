/*
 * Describes one day cell of a month calendar. The date, current-month, selectable and today flags
 * are fixed at construction. Selection, highlight and range position stay mutable through
 * package-private setters, so only code in this package can change them after the cell is built.
 */
package com.lanrovan;

import java.util.Date;

/**
 * 月历中的一天：日期、是否属于本月、能否选、是否选中、是否今天、是否高亮，以及在选中区间中的位置。
 */
public class MonthCellDescriptor {

    /** 区间选择中的位置：不在区间端点 / 起点 / 中间 / 终点 */
    public enum RangeState {
        /**
         * NONE is for a cell outside any selected range; FIRST, MIDDLE and LAST mark where a
         * selected cell sits in a range.
         */
        NONE, FIRST, MIDDLE, LAST
    }

    private final Date date;
    /**
     * Stored exactly as passed to the constructor and only returned by getValue and toString.
     */
    private final int value;
    private final boolean isCurrentMonth;
    /**
     * Not final, unlike most fields, because setSelected can flip it after construction.
     */
    private boolean isSelected;
    private final boolean isToday;
    private final boolean isSelectable;
    private boolean isHighlighted;
    private RangeState rangeState;

    /**
     * Package-private, so cells can only be created from inside com.lanrovan. The argument order
     * differs from the field order, so callers must match the parameter list.
     */
    MonthCellDescriptor(Date date, boolean currentMonth, boolean selectable, boolean selected, boolean today,
                        boolean highlighted, int value, RangeState rangeState) {
        this.date = date;
        this.isCurrentMonth = currentMonth;
        this.isSelectable = selectable;
        this.isHighlighted = highlighted;
        this.isSelected = selected;
        this.isToday = today;
        this.value = value;
        // Stored as given; null is not replaced with NONE.
        this.rangeState = rangeState;
    }

    public Date getDate() {
        return date;
    }

    public boolean isCurrentMonth() {
        return isCurrentMonth;
    }

    public boolean isSelectable() {
        return isSelectable;
    }

    public boolean isSelected() {
        return isSelected;
    }

    void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isHighlighted() {
        return isHighlighted;
    }

    void setHighlighted(boolean highlighted) {
        isHighlighted = highlighted;
    }

    public boolean isToday() {
        return isToday;
    }

    public RangeState getRangeState() {
        return rangeState;
    }

    void setRangeState(RangeState rangeState) {
        this.rangeState = rangeState;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "MonthCellDescriptor{date=" + date + ", value=" + value + ", isCurrentMonth=" + isCurrentMonth
                + ", isSelected=" + isSelected + ", isToday=" + isToday + ", isSelectable=" + isSelectable
                + ", isHighlighted=" + isHighlighted + ", rangeState=" + rangeState + '}';
    }
}
