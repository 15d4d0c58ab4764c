package com.zenbevio.secure.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * SMS code field; after a code was sent its hint names the card and the amount.
 */
public class CAPTCHAEdit extends ProxyEditText {

    public CAPTCHAEdit(Context context) {
        this(context, null);
    }

    public CAPTCHAEdit(Context context, AttributeSet attrs) {
        super(context, attrs, "verify_code");
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setHint("短信验证码");
    }

    /** Shows which card and amount the code was sent for. */
    public void updateSmsInfo(String maskedCardNo, String money) {
        // money is shown exactly as given, followed by 元, so format it before passing it in.
        setHint("验证码已发送（" + maskedCardNo + "，" + money + "元）");
    }

    @Override
    protected void onChanged(Editable s) {
        // proxy is used without a null check, so it must be set before the first edit or this
        // throws.
        proxy.onCaptchaTextChanged(s);
    }
}
