/*
 * Help icon for the bank-registered phone field; its tap dialog asks for the mobile number left at
 * the bank when the card was opened. Only the title and text change.
 */
package com.zenbevio.secure.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Help icon for the 预留手机号 field.
 */
public class PhoneStateImageView extends BasePayInfoTipImageView {

    public PhoneStateImageView(Context context) {
        this(context, null);
    }

    public PhoneStateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String tipTitle() {
        return "预留手机号";
    }

    @Override
    protected String tipText() {
        return "请填写办理该银行卡时在银行预留的手机号码。";
    }
}
