/*
 * A plain CheckBox with both standard constructors, so layouts can inflate it; it adds no
 * behaviour of its own.
 */
package com.zenbevio.secure.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * Check box of the pay pages.
 */
public class LLCheckBox extends CheckBox {

    public LLCheckBox(Context context) {
        this(context, null);
    }

    public LLCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
