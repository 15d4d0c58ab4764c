/*
 * Help icon whose tap dialog, opened by BasePayInfoTipImageView, says the card can't be used for
 * now and the user should contact the issuing bank or use another card; only the title and text
 * are swapped.
 */
package com.zenbevio.secure.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Help icon for the 银行卡 field.
 */
public class BankCardStateImageView extends BasePayInfoTipImageView {

    public BankCardStateImageView(Context context) {
        this(context, null);
    }

    public BankCardStateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String tipTitle() {
        return "银行卡";
    }

    @Override
    protected String tipText() {
        return "该卡暂时无法使用，请联系发卡行或更换银行卡。";
    }
}
