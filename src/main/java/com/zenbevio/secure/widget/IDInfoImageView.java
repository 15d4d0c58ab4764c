/*
 * Help icon for the ID number field; its tap dialog asks for the number of the ID used when the
 * card was opened. Only the base class's title and text are replaced.
 */
package com.zenbevio.secure.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Help icon for the 证件号码 field.
 */
public class IDInfoImageView extends BasePayInfoTipImageView {

    public IDInfoImageView(Context context) {
        this(context, null);
    }

    public IDInfoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String tipTitle() {
        return "证件号码";
    }

    @Override
    protected String tipText() {
        return "请填写办理该银行卡时使用的证件号码。";
    }
}
