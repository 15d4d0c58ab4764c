/*
 * Dialog with year, month and day number pickers that hands the picked values to an
 * OnDateChangedListener when OK is tapped. The constructors only store the preset date, type and
 * listener; onCreate inflates the pickers, replaces zero presets with today and sets each picker's
 * range by type: birthdays cannot go past today, valid dates cannot go before today, and the
 * default type allows 1900 to 2100. onValueChange keeps those ranges in step as the user scrolls,
 * carrying month and day wrap-around into the neighbouring picker. show sets the window width once
 * the dialog appears.
 */
package com.talnono.znm.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.talnono.app.R;
import com.talnono.znm.util.DateTimeUtils;

import java.lang.reflect.Field;
import java.util.Calendar;

public class DateChooseDialog extends AlertDialog implements NumberPicker.OnValueChangeListener
        , NumberPicker.OnScrollListener {

    private NumberPicker yearPicker, monthPicker, dayPicker;
    private TextView cancelText, okText;
    /**
     * Today's date, read in onCreate with a 1-based month; the reference for the birthday and
     * valid-date limits.
     */
    private int currentYear, currentMonth, currentDay;
    private int maxYear, maxMonth, maxDay;
    /**
     * Set only by the year-and-month constructor; hides the day picker, though OK still reports
     * that picker's value.
     */
    private boolean noDay = false;
    /**
     * One of the TYPE_ constants; stays TYPE_DEFAULT (0) unless a constructor sets it.
     */
    private int type;
    /**
     * Preset date; a 0 in any part means today's value is used for that part.
     */
    private int year, month, day;

    public static final int TYPE_BIRTHDAY = 1;
    public static final int TYPE_VALID_DATE = 2;
    public static final int TYPE_DEFAULT = 0;

    private OnDateChangedListener listener;

    private final int DEFAULT_MIN_YEAR = 1900;
    private final int DEFAULT_MIN_MONTH = 1;
    private final int DEFAULT_MIN_DAY = 1;

    private final int DEFAULT_MAX_YEAR = 2100;
    private final int DEFAULT_MAX_MONTH = 12;

    /**
     * Year-and-month form: fixes the type to TYPE_BIRTHDAY and hides the day picker; day keeps its
     * default of 0, so onCreate fills in today's day.
     */
    public DateChooseDialog(Context context, int year, int month, OnDateChangedListener
            listener) {
        super(context, R.style.CommonDialog);
        this.year = year;
        this.month = month;
        this.day = day;
        this.noDay = true;
        this.type = TYPE_BIRTHDAY;
        this.listener = listener;

    }

    /**
     * Type stays TYPE_DEFAULT, giving the full 1900 to 2100 year range.
     */
    public DateChooseDialog(Context context, int year, int month, int day, OnDateChangedListener
            listener) {
        super(context, R.style.CommonDialog);
        this.year = year;
        this.month = month;
        this.day = day;
        this.listener = listener;

    }

    public DateChooseDialog(Context context, int type, int year, int month, int day, OnDateChangedListener
            listener) {
        super(context, R.style.CommonDialog);
        this.year = year;
        this.month = month;
        this.day = day;
        this.type = type;
        this.listener = listener;
    }

    /**
     * Days in a 1-based month with the Gregorian leap rule: February gives 29 for 2024 and 2000
     * but 28 for 1900.
     */
    private int getMaxDayValue(int year, int month) {
        if (month == 2) {
            if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
                return 29;
            } else return 28;
        } else if (month == 4 || month == 6 || month == 9 || month == 11) {
            return 30;
        } else return 31;
    }

    /**
     * The range is set before the value because NumberPicker keeps its value inside its current
     * range; this dialog then receives the picker's scroll and value-change callbacks.
     */
    private void initValue(NumberPicker picker, int value, int minValue, int maxValue) {
        picker.setMinValue(minValue);
        picker.setMaxValue(maxValue);
        picker.setValue(value);
        picker.setOnScrollListener(this);
        picker.setOnValueChangedListener(this);
    }

    /**
     * Reaches NumberPicker's private fields by reflection to recolour the selection divider and
     * set its height to 4 px. Any exception is printed and skipped, leaving that picker's default
     * divider.
     */
    private void modifyStyle(NumberPicker picker) {
        Field[] picker_fields = NumberPicker.class.getDeclaredFields();
        Field pf;
        for (Field f : picker_fields) {
            try {
                if (f.getName().equals("mSelectionDivider")) {
                    pf = f;
                    pf.setAccessible(true);
                    pf.set(picker, getContext().getResources().getDrawable(R.color.z1));
                } else if (f.getName().equals("mSelectionDividerHeight")) {
                    pf = f;
                    pf.setAccessible(true);
                    pf.set(picker, 4);
                }
            } catch (Exception e) {
                e.printStackTrace(System.out);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_date_choose_layout);
        yearPicker = findViewById(R.id.year_picker);
        monthPicker = findViewById(R.id.month_picker);
        dayPicker = findViewById(R.id.day_picker);
        cancelText = findViewById(R.id.cancel_text);
        okText = findViewById(R.id.ok_text);

        // Calendar months are 0-based, hence the + 1 to match the 1-based pickers.
        Calendar calendar = DateTimeUtils.getCalendar();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        year = year == 0 ? currentYear : year;
        month = month == 0 ? currentMonth : month;
        day = day == 0 ? currentDay : day;
        maxYear = DEFAULT_MAX_YEAR;
        maxMonth = DEFAULT_MAX_MONTH;
        maxDay = getMaxDayValue(year, month);
        if (noDay) dayPicker.setVisibility(View.GONE);
        // Birthday limits: a past year allows every month and day, otherwise the preset month and
        // day become the maximum, so with today as preset the pickers stop at today's year, month
        // and day.
        if (type == TYPE_BIRTHDAY) {
            maxYear = year < currentYear ? currentYear : year;
            maxMonth = year < currentYear ? maxMonth : month;
            maxDay = year < currentYear ? maxDay : (month < currentMonth ? maxDay : day);
            initValue(yearPicker, year, DEFAULT_MIN_YEAR, maxYear);
            initValue(monthPicker, month, DEFAULT_MIN_MONTH, maxMonth);
            initValue(dayPicker, day, DEFAULT_MIN_DAY, maxDay);
        } else if (type == TYPE_VALID_DATE) {
            initValue(yearPicker, year, currentYear, maxYear);
            initValue(monthPicker, month, year > currentYear ? DEFAULT_MIN_MONTH : currentMonth, maxMonth);
            initValue(dayPicker, day, year > currentYear || month > currentMonth ? DEFAULT_MIN_DAY
                    : currentDay, maxDay);
        } else {
            initValue(yearPicker, year, 1900, maxYear);
            initValue(monthPicker, month, DEFAULT_MIN_MONTH, maxMonth);
            initValue(dayPicker, day, DEFAULT_MIN_DAY, maxDay);
        }

        modifyStyle(yearPicker);
        modifyStyle(monthPicker);
        modifyStyle(dayPicker);

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Reads the pickers at tap time; the dialog is dismissed whether or not a listener was
        // given.
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDateChange(yearPicker.getValue(), monthPicker.getValue(), dayPicker
                            .getValue());
                }
                dismiss();
            }
        });
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        switch (picker.getId()) {
            case R.id.year_picker:
                if (type == TYPE_BIRTHDAY) {
                    if (yearPicker.getValue() >= currentYear) {
                        monthPicker.setMaxValue(currentMonth);
                        // The day cap is set to today's day only when the month is at or past
                        // today's month; otherwise the day maximum is left as it was.
                        if (monthPicker.getValue() >= currentMonth) {
                            dayPicker.setMaxValue(currentDay);
                        }
                    } else {
                        monthPicker.setMaxValue(12);
                        dayPicker.setMaxValue(getMaxDayValue(yearPicker.getValue(), monthPicker
                                .getValue()));
                    }
                } else {
                    dayPicker.setMaxValue(getMaxDayValue(yearPicker.getValue(), monthPicker
                            .getValue()));
                }
                break;
            case R.id.month_picker:
                // A jump from 12 to 1 or from 1 to 12 is taken as the month wheel wrapping around,
                // so the year moves with it.
                if (oldVal == 12 && newVal == 1) {
                    yearPicker.setValue(yearPicker.getValue() + 1);
                } else if (oldVal == 1 && newVal == 12) {
                    yearPicker.setValue(yearPicker.getValue() - 1);
                }
                if (type == TYPE_BIRTHDAY) {
                    if (yearPicker.getValue() >= currentYear) {
                        monthPicker.setMaxValue(currentMonth);
                        if (monthPicker.getValue() >= currentMonth) {
                            dayPicker.setMaxValue(currentDay);
                        } else {
                            dayPicker.setMaxValue(getMaxDayValue(yearPicker.getValue(), monthPicker
                                    .getValue()));
                        }
                    } else {
                        monthPicker.setMaxValue(12);
                        dayPicker.setMaxValue(getMaxDayValue(yearPicker.getValue(), monthPicker.getValue()));
                    }
                } else {
                    dayPicker.setMaxValue(getMaxDayValue(yearPicker.getValue(), monthPicker
                            .getValue()));
                }
                break;
            case R.id.day_picker:
                int maxValueOfMonth = getMaxDayValue(yearPicker.getValue(), monthPicker.getValue());
                // Wrapping past the month's last day steps to the next month, and going back from
                // day 1 steps to the previous one; December and January also carry into the year.
                if (oldVal == maxValueOfMonth && newVal == 1) {
                    if (monthPicker.getValue() == 12) {
                        yearPicker.setValue(yearPicker.getValue() + 1);
                    }
                    monthPicker.setValue(monthPicker.getValue() + 1);
                } else if (oldVal == 1 && newVal == maxValueOfMonth) {
                    if (monthPicker.getValue() == 1) {
                        yearPicker.setValue(yearPicker.getValue() - 1);
                    }
                    monthPicker.setValue(monthPicker.getValue() - 1);
                }
                if (type == TYPE_BIRTHDAY) {
                    if (yearPicker.getValue() >= currentYear) {
                        monthPicker.setMaxValue(currentMonth);
                        if (monthPicker.getValue() >= currentMonth) {
                            dayPicker.setMaxValue(currentDay);
                        } else {
                            dayPicker.setMaxValue(getMaxDayValue(yearPicker.getValue(), monthPicker
                                    .getValue()));
                        }
                    } else {
                        dayPicker.setMaxValue(getMaxDayValue(yearPicker.getValue(), monthPicker
                                .getValue()));
                    }
                } else {
                    dayPicker.setMaxValue(getMaxDayValue(yearPicker.getValue(), monthPicker
                            .getValue()));
                }
                break;
        }
        // Valid-date minimums depend on the new year and month, so they are redone after every
        // change.
        if (type == TYPE_VALID_DATE) {
            updateValidDateMin();
        }
    }

    /**
     * Holds the month minimum at today's month unless a later year is picked, and the day minimum
     * at today's day unless a later year or month is picked.
     */
    private void updateValidDateMin() {
        boolean laterYear = yearPicker.getValue() > currentYear;
        monthPicker.setMinValue(laterYear ? DEFAULT_MIN_MONTH : currentMonth);
        boolean laterMonth = laterYear || monthPicker.getValue() > currentMonth;
        dayPicker.setMinValue(laterMonth ? DEFAULT_MIN_DAY : currentDay);
    }

    /**
     * Required by OnScrollListener; the scroll state is not used.
     */
    @Override
    public void onScrollStateChange(NumberPicker picker, int scrollState) {

    }

    @Override
    public void show() {
        // Narrows the window to the screen width less 54dp, converted to pixels by the helper.
        super.show();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        int deviceWidth = AndroidPlatformUtil.getDeviceScreenWidth(getContext());
        layoutParams.width = deviceWidth - AndroidPlatformUtil.dpToPx(54, getContext());
        getWindow().setAttributes(layoutParams);
    }

    /**
     * Receives the year, the 1-based month and the day when OK is tapped.
     */
    public interface OnDateChangedListener {
        void onDateChange(int year, int month, int day);
    }
}
