/*
 * A ProxyEditText for the card holder's name. It passes the key "acct_name" to its base and sets a
 * name hint, and its onChanged override does nothing when the text changes.
 */
package com.zenbevio.secure.widget;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;

/**
 * Card holder's name field.
 */
public class UserNameEdit extends ProxyEditText {

    public UserNameEdit(Context context) {
        this(context, null);
    }

    public UserNameEdit(Context context, AttributeSet attrs) {
        super(context, attrs, "acct_name");
        setHint("请输入持卡人姓名");
    }

    @Override
    protected void onChanged(Editable s) {
    }
}
