// Stand-in for the wheel date picker (com.time.WheelDatePicker): three number wheels (year, month,
// day) placed into the given view (into its child with id "timePicker" when there is one).
// initDatePicker takes the year as an offset from 1900 and a one-based month and day, like
// java.util.Date; getDateText() gives the chosen date as yyyy-MM-dd.
package com.time;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

public class WheelDatePicker {

    private static int startYear = 1900;

    /** Height of the wheel area in pixels */
    public int wheelHeight;

    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    private boolean showDay = true;

    public WheelDatePicker(View view) {
        android.content.Context context = view.getContext();
        yearPicker = new NumberPicker(context);
        monthPicker = new NumberPicker(context);
        dayPicker = new NumberPicker(context);
        int containerId = context.getResources().getIdentifier("timePicker", "id", context.getPackageName());
        View container = containerId != 0 ? view.findViewById(containerId) : null;
        if (container == null) container = view;
        if (container instanceof ViewGroup) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            row.addView(yearPicker, params);
            row.addView(monthPicker, new LinearLayout.LayoutParams(params));
            row.addView(dayPicker, new LinearLayout.LayoutParams(params));
            ((ViewGroup) container).addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        NumberPicker.OnValueChangeListener updateDays = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        };
        yearPicker.setOnValueChangedListener(updateDays);
        monthPicker.setOnValueChangedListener(updateDays);
    }

    public static void setStartYear(int year) {
        startYear = year;
    }

    public void setShowDay(boolean showDay) {
        this.showDay = showDay;
        dayPicker.setVisibility(showDay ? View.VISIBLE : View.GONE);
    }

    /** year: offset from 1900; month and day: one-based */
    public void initDatePicker(int year, int month, int day) {
        int endYear = Calendar.getInstance().get(Calendar.YEAR) + 10;
        yearPicker.setMinValue(startYear);
        yearPicker.setMaxValue(endYear);
        yearPicker.setValue(Math.max(startYear, Math.min(endYear, year + 1900)));
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setValue(Math.max(1, Math.min(12, month)));
        updateDayRange();
        dayPicker.setValue(Math.max(1, Math.min(dayPicker.getMaxValue(), day)));
        if (wheelHeight > 0 && yearPicker.getParent() instanceof View) {
            ViewGroup.LayoutParams params = ((View) yearPicker.getParent()).getLayoutParams();
            if (params != null) params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    private void updateDayRange() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        int max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(max);
    }

    /** The chosen date as yyyy-MM-dd (yyyy-MM when the day wheel is hidden) */
    public String getDateText() {
        if (!showDay) {
            return String.format(Locale.ROOT, "%04d-%02d", yearPicker.getValue(), monthPicker.getValue());
        }
        return String.format(Locale.ROOT, "%04d-%02d-%02d", yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue());
    }
}
