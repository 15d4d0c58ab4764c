/*
 * Holds a date picker dialog within an optional day range. setTimeRange stores the bounds, and
 * onDateChanged clamps each new pick to them before passing it to the base dialog. With only a
 * start day set, only the lower bound applies; with neither set, the pick passes through
 * unchanged.
 */
package com.talnono.znm.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Date;

public class MyEsiDatePickerDialog extends DatePickerDialog {

    private Context context;
    private Date mStartDate;
    private Date mEndDate;

    public MyEsiDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear,
                                 int dayOfMonth) {
        super(context, callBack, year, monthOfYear, dayOfMonth);
        this.context = context;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        // The deprecated Date constructor counts years from 1900, so the year is shifted down here
        // and shifted back in the call to the base dialog.
        Date theDate = new Date(year - 1900, month, day);
        // Date to use when only a start date is set: never earlier than the start date
        Date limitDate = theDate;
        if (mStartDate != null && mEndDate == null) {
            if (theDate.getTime() < mStartDate.getTime()) {
                limitDate = mStartDate;
            }
        } else {
            limitDate = theDate;
        }

        if (mStartDate != null && mEndDate != null) {
            if (theDate.getTime() > mEndDate.getTime() || theDate.getTime() < mStartDate.getTime()) {
                if (theDate.getTime() > mEndDate.getTime()) {
                    theDate = mEndDate;
                } else {
                    theDate = mStartDate;
                }
            }
        } else {
            theDate = limitDate;
        }
        super.onDateChanged(view, theDate.getYear() + 1900, theDate.getMonth(), theDate.getDate());
    }

    public MyEsiDatePickerDialog setTimeRange(Date startDate, Date endDate) {
        // Only year, month and day are copied, so a bound sits at midnight like the picked day and
        // a same-day pick never counts as earlier. A null argument keeps the bound already stored.
        if (startDate != null)
            mStartDate = new Date(startDate.getYear(), startDate.getMonth(), startDate.getDate());
        if (endDate != null)
            mEndDate = new Date(endDate.getYear(), endDate.getMonth(), endDate.getDate());
        return this;
    }
}
