package com.zenbevio.secure.ui;

import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import static com.zenbevio.secure.res.Constants2.ViewIds.*;

/**
 * The identity check page: which card it is about, the input and the confirm button.
 */
public class SmsCodeLayout extends LinearLayout {

    public SmsCodeLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // The parent is vertical, so add() gives each view full width.
        ViewBuilder.add(this, new TextView(context), smsCardHint);
        ViewBuilder.add(this, new EditText(context), smsCodeInput);
        // Confirm starts disabled. Nothing in this class enables it.
        ViewBuilder.add(this, ViewBuilder.button(context, "确定"), smsConfirmButton).setEnabled(false);
    }
}
