/*
 * Holds a card expiry month and year chosen in a two-wheel dialog and shows them as MM/yy. A tap
 * calls selectDate, which builds month and year NumberPickers. OK stores the pair through setDate
 * and then notifies the optional ActivityProxyBase. getValidString returns the same date as four
 * digits, or an empty string until a month is set.
 */
package com.zenbevio.secure.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zenbevio.secure.bankcard.ActivityProxyBase;

import java.util.Calendar;
import java.util.Locale;

/**
 * Card expiry date: tapping it opens a month/year picker; the date shows as MM/yy.
 */
public class ValidTimeTextView extends TextView implements View.OnClickListener {

    private ActivityProxyBase proxy;
    /**
     * Defaults to the current year, so without setValidTime the year wheel starts at this year.
     */
    private int startYear = Calendar.getInstance().get(Calendar.YEAR);
    private int startMonth = 1;
    /**
     * month and year stay 0 until a date is picked; selectDate and getValidString treat 0 as
     * "nothing chosen".
     */
    private int month;
    private int year;

    public ValidTimeTextView(Context context) {
        this(context, null);
    }

    public ValidTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHint("月/年");
        setClickable(true);
        setOnClickListener(this);
    }

    public void setProxy(ActivityProxyBase proxy) {
        this.proxy = proxy;
    }

    /** First year and month the picker offers. */
    public void setValidTime(int startYear, int startMonth) {
        this.startYear = startYear;
        this.startMonth = startMonth;
    }

    @Override
    public void onClick(View v) {
        selectDate();
    }

    /** Opens the picker; OK shows the date and tells the page. */
    public void selectDate() {
        Context context = getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        final NumberPicker monthPicker = new NumberPicker(context);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        // When the picker is reopened it starts on the last chosen month; before any choice it
        // starts on startMonth.
        monthPicker.setValue(month > 0 ? month : startMonth);
        final NumberPicker yearPicker = new NumberPicker(context);
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        yearPicker.setMinValue(startYear);
        // The wheel runs from startYear to 20 years past the later of startYear and this year. For
        // example, a startYear of Y with a current year of Y+4 gives the range Y to Y+24.
        yearPicker.setMaxValue(Math.max(startYear, thisYear) + 20);
        yearPicker.setValue(year > 0 ? year : Math.max(startYear, thisYear));
        layout.addView(monthPicker);
        layout.addView(yearPicker);
        new AlertDialog.Builder(context)
                .setTitle("选择有效期")
                .setView(layout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setDate(monthPicker.getValue(), yearPicker.getValue());
                        // The proxy calls run only after the date is stored, so they see the new
                        // value. Without a proxy the date is still stored and shown.
                        if (proxy != null) {
                            proxy.onValidTimeSelected();
                            proxy.sendUiMessage(1);
                            proxy.postMessage(1);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    void setDate(int month, int year) {
        this.month = month;
        this.year = year;
        // year % 100 keeps the last two digits and %02d pads each part, so month 3 with a year
        // ending in 07 shows as 03/07.
        setText(String.format(Locale.US, "%02d/%02d", month, year % 100));
    }

    /** The date as MMyy, "" before one is picked. */
    public String getValidString() {
        // month is 0 only before setDate has run, since the month wheel's minimum is 1.
        if (month == 0) {
            return "";
        }
        return String.format(Locale.US, "%02d%02d", month, year % 100);
    }

    public String toStringWithoutBlank() {
        return getText().toString().replace(" ", "");
    }
}
