/*
 * Scrolling list of month grids covering a date span, with single, multiple or range selection.
 * init builds every month's week-by-week cell descriptors up front into two parallel lists, months
 * and cells. The adapter hands each month's cells to a reused MonthView, and a cell click comes
 * back through cellClickListener into selectDate. selectedCells holds every highlighted cell,
 * range middles included, while selectedCals holds only the days actually picked, at midnight.
 * Call init first, then inMode, then withSelectedDates: init resets the mode to SINGLE, and the
 * mode decides how dates combine.
 */
package com.lanrovan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 按月排列的日历选择：init(最早, 最晚(不含), 可否点选, 头部) 后可设选择模式与已选日期。
 * 区间模式下第一次点选起点，第二次点选终点（早于起点则改为新的起点），第三次重新开始。
 */
public class CalendarPickerView extends ListView {

    public enum SelectionMode {
        SINGLE, MULTIPLE, RANGE
    }

    /** 点选或取消了某天 */
    public interface OnDateSelectedListener {
        void onDateSelected(Date date);

        void onDateUnselected(Date date);
    }

    /** init 之后的链式设置 */
    public class FluentInitializer {

        /**
         * Changing the mode does not clear current selections; it affects only later picks.
         */
        public FluentInitializer inMode(SelectionMode mode) {
            selectionMode = mode;
            validateAndUpdate();
            return this;
        }

        public FluentInitializer withSelectedDate(Date selectedDate) {
            // A null date selects nothing, since selectDate rejects it.
            return withSelectedDates(Collections.singletonList(selectedDate));
        }

        /** 区间模式下给出起点和终点（或只给起点） */
        public FluentInitializer withSelectedDates(Collection<Date> dates) {
            // SINGLE mode takes at most one date; passing more fails before anything is selected.
            if (selectionMode == SelectionMode.SINGLE && dates != null && dates.size() > 1) {
                throw new IllegalArgumentException("SINGLE mode can't be used with multiple selectedDates");
            }
            if (dates != null) {
                for (Date date : dates) {
                    // Dates outside the span or on unpickable days are skipped silently, and the
                    // listener hears about none of these dates.
                    selectDate(date, false);
                }
            }
            // Scrolls to the month of the first picked day, which is not always the earliest one.
            scrollToSelectedDates();
            validateAndUpdate();
            return this;
        }
    }

    private final MonthAdapter adapter = new MonthAdapter();
    private final List<MonthDescriptor> months = new ArrayList<>();
    /**
     * cells.get(i) holds the weeks of months.get(i); each week has seven descriptors, including
     * days from the neighbouring months.
     */
    private final List<List<List<MonthCellDescriptor>>> cells = new ArrayList<>();
    /**
     * In RANGE mode the start comes first, the end second, and the middle days follow.
     */
    private final List<MonthCellDescriptor> selectedCells = new ArrayList<>();
    /**
     * In RANGE mode it holds at most two entries.
     */
    private final List<Calendar> selectedCals = new ArrayList<>();
    private final Calendar minCal = Calendar.getInstance();
    private final Calendar maxCal = Calendar.getInstance();
    /**
     * Captured once when the view is built; used to flag today's cell.
     */
    private final Calendar today = Calendar.getInstance();
    /**
     * Month titles and weekday names are formatted with the Chinese locale.
     */
    private final DateFormat monthNameFormat = new SimpleDateFormat("yyyy年M月", Locale.CHINA);
    private final DateFormat weekdayNameFormat = new SimpleDateFormat("E", Locale.CHINA);
    private SelectionMode selectionMode = SelectionMode.SINGLE;
    private boolean selectable = true;
    private View headerView;
    private OnDateSelectedListener dateListener;

    private final MonthView.Listener cellClickListener = new MonthView.Listener() {
        @Override
        public void handleClick(MonthCellDescriptor cell) {
            // Clicks are ignored when the picker is display-only, the day is outside the span, or
            // the cell is a padding day from another month.
            if (!selectable || cell == null || !cell.isSelectable() || !cell.isCurrentMonth()) return;
            Date clickedDate = cell.getDate();
            // False means the day was just unpicked in MULTIPLE mode, so the listener gets
            // onDateUnselected.
            boolean wasSelected = selectDate(clickedDate, true);
            if (dateListener != null) {
                if (wasSelected) dateListener.onDateSelected(clickedDate);
                else dateListener.onDateUnselected(clickedDate);
            }
        }
    };

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Removes the dividers and the scrollbar between month rows.
        setDivider(null);
        setDividerHeight(0);
        setVerticalScrollBarEnabled(false);
        // The adapter is set here, so init only needs to refill the data and notify.
        setAdapter(adapter);
    }

    /**
     * 显示 [minDate, maxDate) 之间的各月；selectable 为 false 时日期只显示不可点选；
     * header 不是 ScrollView 时作为列表头部显示在月历上方。
     */
    public FluentInitializer init(Date minDate, Date maxDate, boolean selectable, View header) {
        if (minDate == null || maxDate == null) {
            throw new IllegalArgumentException("minDate and maxDate must be non-null.");
        }
        // Equal dates pass this check but leave no pickable day, because maxDate's own day is
        // excluded.
        if (minDate.after(maxDate)) {
            throw new IllegalArgumentException("minDate must be before maxDate.");
        }
        this.selectable = selectable;
        // Every init starts over in SINGLE mode with nothing selected.
        this.selectionMode = SelectionMode.SINGLE;
        selectedCells.clear();
        selectedCals.clear();
        months.clear();
        cells.clear();
        // A ScrollView header is ignored, and passing the current header again changes nothing.
        if (header != null && !(header instanceof ScrollView) && header != headerView) {
            if (headerView != null) removeHeaderView(headerView);
            // A view can have only one parent, so the header is first detached from any earlier
            // one.
            if (header.getParent() instanceof ViewGroup) ((ViewGroup) header.getParent()).removeView(header);
            // ListView on older platform versions rejects addHeaderView once an adapter is set, so
            // the adapter is removed and put back around the call.
            setAdapter(null);
            addHeaderView(header);
            setAdapter(adapter);
            headerView = header;
        }
        minCal.setTime(minDate);
        maxCal.setTime(maxDate);
        // Both ends are moved to midnight so that day comparisons ignore the time of day.
        setMidnight(minCal);
        setMidnight(maxCal);
        // 最晚日期不含在内
        maxCal.add(Calendar.MINUTE, -1);
        // Walks month by month from minCal's month through maxCal's month; for example, November
        // of one year to February of the next gives four months.
        Calendar monthCounter = Calendar.getInstance();
        monthCounter.setTime(minCal.getTime());
        int maxMonth = maxCal.get(Calendar.MONTH);
        int maxYear = maxCal.get(Calendar.YEAR);
        // The loop continues while the month is not past maxMonth or the year is still before
        // maxYear, and stops once the year passes maxYear.
        while ((monthCounter.get(Calendar.MONTH) <= maxMonth || monthCounter.get(Calendar.YEAR) < maxYear)
                && monthCounter.get(Calendar.YEAR) < maxYear + 1) {
            Date date = monthCounter.getTime();
            MonthDescriptor month = new MonthDescriptor(monthCounter.get(Calendar.YEAR), monthCounter.get(Calendar.MONTH),
                    date, monthNameFormat.format(date));
            months.add(month);
            cells.add(getMonthCells(month, monthCounter));
            monthCounter.add(Calendar.MONTH, 1);
        }
        validateAndUpdate();
        // Returned so callers can chain the mode and the selected dates.
        return new FluentInitializer();
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.dateListener = listener;
    }

    /** 已选的日期，按先后排列 */
    public List<Date> getSelectedDates() {
        // Because selectedCells includes range middles, a range yields every day from start to
        // end; the sort puts them in date order.
        List<Date> dates = new ArrayList<>();
        for (MonthCellDescriptor cal : selectedCells) {
            dates.add(cal.getDate());
        }
        Collections.sort(dates);
        return dates;
    }

    /** 取消全部选择 */
    public void clearSelectedDate() {
        // Clears the selection without calling the listener.
        clearOldSelections();
        validateAndUpdate();
    }

    private void validateAndUpdate() {
        // Only notifies the adapter, so the visible month views rebind to the changed descriptors.
        adapter.notifyDataSetChanged();
    }

    private void scrollToSelectedDates() {
        if (selectedCals.isEmpty()) return;
        Calendar first = selectedCals.get(0);
        for (int i = 0; i < months.size(); i++) {
            MonthDescriptor month = months.get(i);
            if (month.getYear() == first.get(Calendar.YEAR) && month.getMonth() == first.get(Calendar.MONTH)) {
                // List positions count header views, so the header offset is added.
                final int position = i + getHeaderViewsCount();
                // Posted so the jump runs after this call, and the notify that follows it, have
                // finished.
                post(new Runnable() {
                    @Override
                    public void run() {
                        setSelection(position);
                    }
                });
                return;
            }
        }
    }

    /** 选中（或在多选时取消）一天，返回该天最后是否处于选中 */
    private boolean selectDate(Date date, boolean fromClick) {
        // Rejects null and days outside [minCal, maxCal]. The maxDate day falls after maxCal,
        // which is 23:59 of the day before it.
        if (date == null || date.before(minCal.getTime()) || date.after(maxCal.getTime())) return false;
        // findCell matches by year, month and day on current-month cells only, so padding days
        // resolve to their own month.
        MonthCellDescriptor cell = findCell(date);
        if (cell == null || !cell.isSelectable()) return false;
        Calendar newlySelected = Calendar.getInstance();
        newlySelected.setTime(date);
        setMidnight(newlySelected);
        // Range marks are wiped first and rebuilt below only if a full range results.
        for (MonthCellDescriptor selected : selectedCells) {
            selected.setRangeState(MonthCellDescriptor.RangeState.NONE);
        }
        switch (selectionMode) {
            case RANGE:
                // A third pick starts a new range, and a second pick earlier than the start
                // becomes the new start. Otherwise the day is added as the start or the end.
                if (selectedCals.size() > 1) {
                    clearOldSelections();
                } else if (selectedCals.size() == 1 && newlySelected.before(selectedCals.get(0))) {
                    clearOldSelections();
                }
                break;
            case MULTIPLE:
                // Only a click toggles a day off; selecting an already-picked day from code leaves
                // it picked.
                if (fromClick && cell.isSelected()) {
                    cell.setSelected(false);
                    selectedCells.remove(cell);
                    // Walks backwards so that removing an entry does not skip the next one.
                    for (int i = selectedCals.size() - 1; i >= 0; i--) {
                        if (sameDate(selectedCals.get(i), newlySelected)) selectedCals.remove(i);
                    }
                    validateAndUpdate();
                    return false;
                }
                break;
            case SINGLE:
            default:
                // SINGLE mode always clears first, so clicking the picked day again keeps it
                // picked.
                clearOldSelections();
                break;
        }
        // In SINGLE and MULTIPLE modes an already-picked cell is not added twice; in RANGE mode
        // the day is always recorded.
        if (!cell.isSelected() || selectionMode == SelectionMode.RANGE) {
            // Picking the start day again records a second day but no second cell, so
            // selectedCells stays below two and no range is marked.
            if (!selectedCells.contains(cell)) {
                selectedCells.add(cell);
                cell.setSelected(true);
            }
            selectedCals.add(newlySelected);
            // Index 0 is the start and index 1 the end, because an end earlier than the start was
            // made a new start above.
            if (selectionMode == SelectionMode.RANGE && selectedCells.size() > 1) {
                Date start = selectedCells.get(0).getDate();
                Date end = selectedCells.get(1).getDate();
                selectedCells.get(0).setRangeState(MonthCellDescriptor.RangeState.FIRST);
                selectedCells.get(1).setRangeState(MonthCellDescriptor.RangeState.LAST);
                for (List<List<MonthCellDescriptor>> month : cells) {
                    for (List<MonthCellDescriptor> week : month) {
                        for (MonthCellDescriptor singleCell : week) {
                            // Days strictly between start and end, inside the span and in their
                            // own month, are marked MIDDLE and appended after the two ends.
                            if (singleCell.getDate().after(start) && singleCell.getDate().before(end)
                                    && singleCell.isSelectable() && singleCell.isCurrentMonth()) {
                                singleCell.setSelected(true);
                                singleCell.setRangeState(MonthCellDescriptor.RangeState.MIDDLE);
                                selectedCells.add(singleCell);
                            }
                        }
                    }
                }
            }
        }
        validateAndUpdate();
        // Returns true even when the day was already picked and left as it was.
        return true;
    }

    private void clearOldSelections() {
        // Clears the flags on every highlighted cell, middles included, and then empties both
        // lists.
        for (MonthCellDescriptor selectedCell : selectedCells) {
            selectedCell.setSelected(false);
            selectedCell.setRangeState(MonthCellDescriptor.RangeState.NONE);
        }
        selectedCells.clear();
        selectedCals.clear();
    }

    private MonthCellDescriptor findCell(Date date) {
        Calendar searchCal = Calendar.getInstance();
        searchCal.setTime(date);
        Calendar actCal = Calendar.getInstance();
        for (List<List<MonthCellDescriptor>> month : cells) {
            for (List<MonthCellDescriptor> week : month) {
                for (MonthCellDescriptor actCell : week) {
                    actCal.setTime(actCell.getDate());
                    // Padding cells share dates with real ones, so only the current-month cell
                    // counts; the result is null when the day lies outside all built months.
                    if (sameDate(actCal, searchCal) && actCell.isCurrentMonth()) {
                        return actCell;
                    }
                }
            }
        }
        return null;
    }

    private List<List<MonthCellDescriptor>> getMonthCells(MonthDescriptor month, Calendar startCal) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(startCal.getTime());
        List<List<MonthCellDescriptor>> monthCells = new ArrayList<>();
        // Starts from the 1st of the month.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        int firstDayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        // Steps back 0 to 6 days to the locale's first day of the week. With Sunday first and the
        // 1st on a Wednesday, offset is 1 - 4 = -3. With Monday first and the 1st on a Sunday, 2 -
        // 1 = 1, which becomes -6.
        int offset = cal.getFirstDayOfWeek() - firstDayOfWeek;
        if (offset > 0) offset -= 7;
        cal.add(Calendar.DATE, offset);
        // Adds a week while its first day is in this month or earlier and not past this year. This
        // gives four to six rows, and the last row may end in the next month.
        while ((cal.get(Calendar.MONTH) < month.getMonth() + 1 || cal.get(Calendar.YEAR) < month.getYear())
                && cal.get(Calendar.YEAR) <= month.getYear()) {
            List<MonthCellDescriptor> weekCells = new ArrayList<>();
            monthCells.add(weekCells);
            for (int c = 0; c < 7; c++) {
                Date date = cal.getTime();
                boolean isCurrentMonth = cal.get(Calendar.MONTH) == month.getMonth();
                // init clears selectedCals before building the months, so this is false when
                // called from init.
                boolean isSelected = isCurrentMonth && containsDate(selectedCals, cal);
                // cal keeps minCal's midnight time, so this test includes minDate's day and
                // excludes maxDate's day.
                boolean isSelectable = isCurrentMonth && !cal.before(minCal) && !cal.after(maxCal);
                boolean isToday = sameDate(cal, today);
                int value = cal.get(Calendar.DAY_OF_MONTH);
                weekCells.add(new MonthCellDescriptor(date, isCurrentMonth, isSelectable, isSelected, isToday, false, value,
                        MonthCellDescriptor.RangeState.NONE));
                cal.add(Calendar.DATE, 1);
            }
        }
        return monthCells;
    }

    /**
     * Linear search by year, month and day.
     */
    private static boolean containsDate(List<Calendar> selectedCals, Calendar cal) {
        for (Calendar selectedCal : selectedCals) {
            if (sameDate(cal, selectedCal)) return true;
        }
        return false;
    }

    /**
     * Zeroes the time fields of the given Calendar in place.
     */
    private static void setMidnight(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Compares the calendar fields only, so the time of day is ignored.
     */
    private static boolean sameDate(Calendar cal, Calendar selectedDate) {
        return cal.get(Calendar.MONTH) == selectedDate.get(Calendar.MONTH)
                && cal.get(Calendar.YEAR) == selectedDate.get(Calendar.YEAR)
                && cal.get(Calendar.DAY_OF_MONTH) == selectedDate.get(Calendar.DAY_OF_MONTH);
    }

    private class MonthAdapter extends BaseAdapter {
        private final LayoutInflater inflater = LayoutInflater.from(getContext());

        @Override
        public boolean isEnabled(int position) {
            // Rows are never enabled, so the list itself takes no row clicks; taps reach the cells
            // through cellClickListener.
            return false;
        }

        @Override
        public int getCount() {
            return months.size();
        }

        @Override
        public Object getItem(int position) {
            return months.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every adapter row is a MonthView, so a recycled view can be cast and rebound.
            MonthView monthView = (MonthView) convertView;
            if (monthView == null) {
                monthView = MonthView.create(parent, inflater, weekdayNameFormat, cellClickListener, today);
            }
            // The first highlighted cell, which in RANGE mode is the start, is passed on; it is
            // null when nothing is picked.
            MonthCellDescriptor firstDay = selectedCells.isEmpty() ? null : selectedCells.get(0);
            // The last argument is the inverse of selectable.
            monthView.init(months.get(position), cells.get(position), firstDay, !selectable);
            return monthView;
        }
    }
}
