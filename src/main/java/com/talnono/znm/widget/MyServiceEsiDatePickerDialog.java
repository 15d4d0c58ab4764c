/*
 * Keeps a date picker dialog inside the start and end days stored by setTimeRange. onDateChanged
 * moves any pick outside them onto the nearer bound, then passes the result to the base dialog in
 * place of the raw pick. With only a start day set, only the lower bound applies; with no bounds
 * set, the pick passes unchanged.
 */
package com.talnono.znm.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Date;

public class MyServiceEsiDatePickerDialog extends DatePickerDialog {

    private Context context;
    private Date mStartDate;
    private Date mEndDate;

    public MyServiceEsiDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear,
                                        int dayOfMonth) {
        super(context, callBack, year, monthOfYear, dayOfMonth);
        this.context = context;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        // The year is shifted by 1900 for the deprecated Date constructor, and the month stays
        // zero-based as the picker gives it.
        Date theDate = new Date(year - 1900, month, day);
        // Date to use when only a start date is set: never earlier than the start date
        Date limitDate;
        if (mStartDate != null && mEndDate == null) {
            if (theDate.getTime() >= mStartDate.getTime()) {
                limitDate = theDate;
            } else {
                limitDate = mStartDate;
                year = limitDate.getYear();
                month = limitDate.getMonth();
                day = limitDate.getDay();
            }
        } else {
            limitDate = theDate;
        }

        // With both bounds set, a pick after the end becomes the end and a pick before the start
        // becomes the start. For a start on day 10, a pick of day 8 is sent on as day 10.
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

    public MyServiceEsiDatePickerDialog setTimeRange(Date startDate, Date endDate) {
        if (startDate != null)
            mStartDate = new Date(startDate.getYear(), startDate.getMonth(), startDate.getDate());
        if (endDate != null)
            mEndDate = new Date(endDate.getYear(), endDate.getMonth(), endDate.getDate());
        return this;
    }
}
