package com.zenbevio.secure.widget;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;

import com.zenbevio.secure.bankcard.BankCardPayPage;
import com.zenbevio.secure.util.InputEvents;

/**
 * ID number field; a complete number moves the card pay page on to the next field.
 */
public class IDNumberEdit extends ProxyEditText {

    public IDNumberEdit(Context context) {
        this(context, null);
    }

    public IDNumberEdit(Context context, AttributeSet attrs) {
        super(context, attrs, "id_no");
        setHint("请输入证件号码");
    }

    @Override
    protected void onChanged(Editable s) {
        // Only the card pay page hears ID changes. Elsewhere an edit only triggers the base class
        // messages.
        BankCardPayPage page = cardPayPage();
        if (page != null) {
            // The event carries a String copy of the text, not the live Editable.
            page.onIdNoChanged(new InputEvents.TextChangeEvent(this, s.toString()));
        }
    }
}
