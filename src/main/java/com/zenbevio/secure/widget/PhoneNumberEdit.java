/*
 * Mobile number input grouped 3-4-4 with spaces as the user types; the page's callbacks see only
 * text that is already grouped.
 */
package com.zenbevio.secure.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * Mobile number field, grouped as "138 1234 5678" (13 characters when complete).
 */
public class PhoneNumberEdit extends ProxyEditText {

    public PhoneNumberEdit(Context context) {
        this(context, null);
    }

    public PhoneNumberEdit(Context context, AttributeSet attrs) {
        super(context, attrs, "bind_mob");
        setInputType(InputType.TYPE_CLASS_PHONE);
        setHint("银行预留手机号");
    }

    @Override
    protected void onChanged(Editable s) {
        // "13812345" is rewritten to "138 1234 5". That rewrite fires the watcher again, and only
        // that second pass reaches the callbacks.
        if (regroup(s, new int[]{3, 4, 4})) {
            return;
        }
        proxy.onPhoneNoChanged(s);
        proxy.onPhoneTextChanged(s);
    }
}
