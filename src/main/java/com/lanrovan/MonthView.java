/*
 * Shows one month as a title plus a grid of week rows, filling each day cell from a list of weeks
 * of MonthCellDescriptor. A caller builds the view with create, which inflates R.layout.month and
 * stores the click listener, and then calls init. onFinishInflate must have run first so the title
 * and grid fields are set. init reads stored preferences, writes the title, and copies each week
 * into a grid row through SetEachRow, which sets each cell's text, colours, range background,
 * state flags and click handling.
 */
package com.lanrovan;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.util.ListUtils;
import com.talnono.app.R;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.util.DateTimeUtils;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.PreferencesUtils;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.List;

public class MonthView extends LinearLayout {

    /**
     * Receives the descriptor of the day cell the user tapped.
     */
    public interface Listener {
        void handleClick(MonthCellDescriptor cell);
    }
    /**
     * 月
     */
    private TextView calendar_year_title;
    /**
     * 一个月里的每一天
     */
    private CalendarGridView calendar_grid_view;

    private Listener listener;
    private Context mContext;
    /**
     * Selected cell used as the start point for day counts; init resets it, and SetEachRow falls
     * back to the first selected cell it meets.
     */
    private MonthCellDescriptor firstDay;
    private int numRows = 0;
    /**
     * Set by init to 4 when "key_received_card" is stored as true, otherwise 3.
     */
    private int freeDayCount = 3;
    //是否是目标用户
    private boolean isTargetUser = false;

    public MonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    /**
     * Fills grid child index from week rowPos of cells; that grid child must be a LinearLayout
     * whose children are CalendarCellView views, one per day of the week.
     */
    private void SetEachRow(final List<List<MonthCellDescriptor>> cells, final boolean selectedCellsIsEmpty, final int index, final int rowPos) {
        LinearLayout oneRow = (LinearLayout) calendar_grid_view.getChildAt(index);
        final List<MonthCellDescriptor> week = cells.get(rowPos);
        for (int i = 0; i < week.size(); i++) {
            final MonthCellDescriptor cell = week.get(i);
            CalendarCellView calendarCellView = (CalendarCellView) oneRow.getChildAt(i);
            // Today's cell shows "今天" instead of its day number.
            if (cell.isToday()) {
                calendarCellView.setText("今天");
            } else {
                calendarCellView.setText(Integer.toString(cell.getValue()));
            }
            // Days outside the current month that cannot be selected end up with no text,
            // overriding the label set just above.
            if (!cell.isCurrentMonth() && !cell.isSelectable()) {
                calendarCellView.setText("");
            }
            //区间阴影日期设置
            if (cell.isSelected()) {
                if (firstDay == null) {
                    firstDay = cell;
                }
                final long daycount = DateTimeUtils.getDayCount(firstDay
                        .getDate(), cell.getDate());
                // The background follows the cell's place in a selected range: start drawable,
                // plain fill for the middle, end drawable, or a single-day drawable when none of
                // those apply.
                if (cell.getRangeState() == MonthCellDescriptor.RangeState.FIRST) {
                    calendarCellView.setBackgroundResource(R.drawable.first_select_bg);
                } else if (cell.getRangeState() == MonthCellDescriptor.RangeState.MIDDLE) {
                    calendarCellView.setBackgroundResource(R.color.title_bgColor);
                } else if (cell.getRangeState() == MonthCellDescriptor.RangeState.LAST) {
                    calendarCellView.setBackgroundResource(R.drawable.last_select_bg);

                } else {
                    calendarCellView.setBackgroundResource(R.drawable.testselect_bg);
                }
                String dayPrefix = null;
                if (!TextUtils.isEmpty(dayPrefix)) {
                    calendarCellView.setText(TextUtils.concat(dayPrefix, Integer.toString(cell.getValue())));
                }
                calendarCellView.setTextColor(getResources().getColor(R.color.white)
                );
            } else {
                // Unselected cells clear their background, because the same cell views keep
                // whatever an earlier init gave them.
                calendarCellView.setBackgroundColor(Color.TRANSPARENT);
                if (cell.isSelectable() == false) {// gray
                    calendarCellView.setTextColor(getResources().getColor(R.color.gray_cc));
                } else {
                    calendarCellView.setTextColor(getResources().getColor(R.color.b1));
                }
            }

            // Cells outside the current month are disabled, and the flags below copy the
            // descriptor's state onto the view.
            calendarCellView.setEnabled(cell.isCurrentMonth());
            calendarCellView.setSelectable(cell.isSelectable());
            calendarCellView.setSelected(cell.isSelected());
            calendarCellView.setCurrentMonth(cell.isCurrentMonth());
            calendarCellView.setToday(cell.isToday());
            calendarCellView.setRangeState(cell.getRangeState());
            calendarCellView.setHighlighted(cell.isHighlighted());
            // The tag carries the same descriptor that the click listener below reports.
            calendarCellView.setTag(cell);
            // Each init installs a fresh listener per cell; it reads the listener field at click
            // time, so a null listener makes taps do nothing.
            calendarCellView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.handleClick(cell);
                    }
                }
            });
            // Cells take clicks only when selectedCellsIsEmpty is false. Set after the listener,
            // which would make the cell clickable again.
            calendarCellView.setClickable(!selectedCellsIsEmpty);

        }
    }

    /**
     * Returns "免费\n" only for target users and null otherwise.
     */
    private String getDayPrefix() {
        if (!isTargetUser) {
            return null;
        }
        return "免费\n";
    }

    /**
     * Inflates R.layout.month without attaching it to parent and stores listener; init must follow
     * before the view shows any days.
     */
    public static MonthView create(ViewGroup parent, LayoutInflater inflater,
                                   DateFormat weekdayNameFormat, Listener listener, Calendar today) {

        final MonthView view = (MonthView) inflater.inflate(R.layout.month,
                parent, false);

        view.listener = listener;
        return view;
    }

    /**
     * Same as the four-argument init with no preselected first day.
     */
    public void init(MonthDescriptor month, List<List<MonthCellDescriptor>> cells, final boolean selectedCellsIsEmpty) {
        init(month, cells, null, selectedCellsIsEmpty);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        calendar_year_title = (TextView) findViewById(R.id.title);
        calendar_grid_view = (CalendarGridView) findViewById(R.id.calendar_grid);
    }

    public void init(MonthDescriptor month, List<List<MonthCellDescriptor>> cells,
                     MonthCellDescriptor firstDaySelected, final boolean selectedCellsIsEmpty) {
        this.firstDay = firstDaySelected;
        // Preferences are read again on each init, so a changed value takes effect on the next
        // refresh.
        freeDayCount = PreferencesUtils.getBoolean("key_received_card") ? 4 : 3;
        // When the flag is not stored, isTargetUser is true exactly when no user is logged in.
        isTargetUser = PreferencesUtils.getBoolean("key_is_no_order", !UserManager.getInstance(getContext()).isLogin());

        // The month number is shown plus one, so a stored 0 gives the title "…年1月".
        calendar_year_title.setText((month.getYear()) + "年" + (month.getMonth() + 1) + "月");

        if (!ListUtils.isEmpty(cells)) {
            this.numRows = cells.size();
            calendar_grid_view.setNumRows(numRows);
            // Week n goes into grid child 2n, so weeks 0 to 4 land in children 0, 2, 4, 6 and 8;
            // the odd children are left as they are. cells needs at least five weeks here.
            SetEachRow(cells, selectedCellsIsEmpty, 0, 0);
            SetEachRow(cells, selectedCellsIsEmpty, 2, 1);
            SetEachRow(cells, selectedCellsIsEmpty, 4, 2);
            SetEachRow(cells, selectedCellsIsEmpty, 6, 3);
            SetEachRow(cells, selectedCellsIsEmpty, 8, 4);
            // A sixth week fills and shows child 10; shorter months hide it so that a row from an
            // earlier init does not stay visible.
            if (cells.size() >= 6) {
                SetEachRow(cells, selectedCellsIsEmpty, 10, 5);
                calendar_grid_view.getChildAt(10).setVisibility(VISIBLE);
            } else {
                calendar_grid_view.getChildAt(10).setVisibility(GONE);
            }

        } else {
            // An empty or null list only logs and leaves the grid as it was.
            LogUtil.i(LogUtil.out, "cells == null");
        }
    }
}
