/*
 * A BasePayInfoTipImageView that supplies only the title and body text of its tip, both about the
 * card's expiry date. The base class decides when and how they are shown.
 */
package com.zenbevio.secure.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Help icon for the 有效期 field.
 */
public class ValidTimeStateImageView extends BasePayInfoTipImageView {

    public ValidTimeStateImageView(Context context) {
        this(context, null);
    }

    public ValidTimeStateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String tipTitle() {
        return "有效期";
    }

    @Override
    protected String tipText() {
        return "有效期印在卡片正面，格式为月/年。";
    }
}
