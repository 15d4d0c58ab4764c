/*
 * ID validity input whose hint shows the eight-digit date form. Each real change is recorded by
 * ProxyEditText and then passed to the page's onIDValidTimeChaned.
 */
package com.zenbevio.secure.widget;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;

/**
 * ID validity date field (yyyyMMdd, or the long-term text).
 */
public class IDValidEdit extends ProxyEditText {

    public IDValidEdit(Context context) {
        this(context, null);
    }

    public IDValidEdit(Context context, AttributeSet attrs) {
        super(context, attrs, "id_valid");
        setHint("证件有效期，如20300101");
    }

    @Override
    protected void onChanged(Editable s) {
        proxy.onIDValidTimeChaned(s);
    }
}
