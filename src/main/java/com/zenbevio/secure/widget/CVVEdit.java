/*
 * CVV2 input that uses a numeric keyboard with password masking and a length filter stopping input
 * at three characters. Each real change is first recorded by ProxyEditText and then passed to the
 * page's onCVVChanged.
 */
package com.zenbevio.secure.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * CVV2 field: three digits.
 */
public class CVVEdit extends ProxyEditText {

    public CVVEdit(Context context) {
        this(context, null);
    }

    public CVVEdit(Context context, AttributeSet attrs) {
        super(context, attrs, "cvv2");
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        setHint("卡背面后三位");
    }

    @Override
    protected void onChanged(Editable s) {
        proxy.onCVVChanged(s);
    }
}
