/*
 * Builds the SMS check page in code: a phone tip line, a row with the code field filling the width
 * beside the resend button, and a submit button, all tagged with UiRes.Ids.
 */
package com.zenbevio.secure.layout;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevio.secure.ui.ViewBuilder;
import com.zenbevio.secure.widget.InputSmsEditText;

/**
 * SMS check page: where the code went, the code field, resend and submit.
 */
public class SmsVerifyLayout extends LinearLayout {

    public SmsVerifyLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        ViewBuilder.add(this, new TextView(context), UiRes.Ids.smsPhoneTip);
        // The row gets id 0 and only serves as the container for the code field and resend button.
        LinearLayout row = ViewBuilder.add(this, ViewBuilder.row(context), 0);
        ViewBuilder.addFill(row, new InputSmsEditText(context), UiRes.Ids.smsCodeInput);
        ViewBuilder.add(row, ViewBuilder.button(context, "获取验证码"), UiRes.Ids.smsResend);
        // Submit starts disabled, so it stays inactive until other code enables it.
        ViewBuilder.add(this, ViewBuilder.button(context, "下一步"), UiRes.Ids.smsSubmit).setEnabled(false);
    }
}
