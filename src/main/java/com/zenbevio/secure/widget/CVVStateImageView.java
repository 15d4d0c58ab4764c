/*
 * Help icon for the CVV2 field; its tap dialog explains that CVV2 is the three digits after the
 * signature strip on the back of the card. Only the title and text of the base class are replaced.
 */
package com.zenbevio.secure.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Help icon for the CVV2 field.
 */
public class CVVStateImageView extends BasePayInfoTipImageView {

    public CVVStateImageView(Context context) {
        this(context, null);
    }

    public CVVStateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String tipTitle() {
        return "CVV2";
    }

    @Override
    protected String tipText() {
        return "CVV2是卡片背面签名栏后的三位数字。";
    }
}
