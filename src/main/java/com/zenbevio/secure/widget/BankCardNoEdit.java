package com.zenbevio.secure.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;

import com.zenbevio.secure.bankcard.BankCardPayPage;

/**
 * Card number field: digits grouped by four; each change looks the bank up on the card pay page.
 */
public class BankCardNoEdit extends ProxyEditText {

    public BankCardNoEdit(Context context) {
        this(context, null);
    }

    public BankCardNoEdit(Context context, AttributeSet attrs) {
        super(context, attrs, "card_no");
        setInputType(InputType.TYPE_CLASS_PHONE);
        setHint("请输入银行卡号");
    }

    @Override
    protected void onChanged(Editable s) {
        // When regroup returns true, nothing else happens for this change. The page is told only
        // about changes where regroup returns false.
        if (regroup(s, new int[]{4})) {
            return;
        }
        // Without a card pay page, the change is not reported.
        BankCardPayPage page = cardPayPage();
        if (page != null) {
            page.onCardNoChanged();
        }
    }
}
