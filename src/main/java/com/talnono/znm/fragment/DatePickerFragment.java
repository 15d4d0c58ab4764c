package com.talnono.znm.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.TextView;

import com.talnono.app.R;

import java.util.Calendar;

/**
 * Fragment containing a date picker dialog.
 *
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    /**
     * Never read or written in this class; the count that drives the theme comes from the
     * arguments bundle instead.
     */
    private int count = 0;
    /**
     * Create a new instance of DatePickerFragment that will be initialized
     * with the given arguments.
     */
    public static DatePickerFragment newInstance(int count) {
        // The count goes into the arguments bundle rather than a field, so it is still available
        // when the system recreates the fragment.
        DatePickerFragment fragment = new DatePickerFragment();
        Bundle b = new Bundle();
        b.putInt("count", count);
        fragment.setArguments(b);
        return fragment;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        int themeInt = getArguments().getInt("count");
        // Create a new instance of DatePickerDialog and return it
        int index = themeInt % 5;
        int realTheme;
        // Maps the five indexes onto a fixed set of theme values, so consecutive counts cycle
        // through different looks.
        switch (index) {
            case 0:
                realTheme = 3;
                break;
            case 1:
                realTheme = 2;
                break;
            case 2:
                realTheme = 5;
                break;
            case 3:
                realTheme = 4;
                break;
            default:
                realTheme = 1;
                break;
        }
        // Calendar.MONTH is zero-based, which matches what DatePickerDialog expects, so the month
        // needs no adjustment.
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), realTheme, this, year, month, day);
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Do something with the date chosen by the user
        // Capture the layout's TextView and set the string as its text
        TextView textView = (TextView) getActivity().findViewById(R.id.date_text);
        textView.setText("Date changed...");
        textView.setText(textView.getText() + "\nYear: " + year);
        textView.setText(textView.getText() + "\nMonth: " + (month + 1));
        textView.setText(textView.getText() + "\nDay of Month: " + day);
        textView.setText(day + "/" + (month + 1) + "/" + year);
    }
}
