/*
 * Single-line SMS code input that isn't tied to any page: numeric keyboard, with a length filter
 * that stops input at six characters. Unlike CAPTCHAEdit, it reports no changes.
 */
package com.zenbevio.secure.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * SMS code field: up to six digits.
 */
public class InputSmsEditText extends EditText {

    public InputSmsEditText(Context context) {
        this(context, null);
    }

    public InputSmsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        setHint("短信验证码");
    }
}
