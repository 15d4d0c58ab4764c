/*
 * Builds the page for changing the phone number a card is registered with. It holds a title bar,
 * bank name and card type lines, a phone number field, a row with the SMS code field and send
 * button, and a confirm button, all tagged with ids from Constants2.ViewIds.
 */
package com.zenbevio.secure.res;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevio.secure.ui.ViewBuilder;
import com.zenbevio.secure.widget.InputSmsEditText;
import com.zenbevio.secure.widget.TitleView;

import static com.zenbevio.secure.res.Constants2.ViewIds.*;

/**
 * The phone change page: the card, the new number, the SMS code and the buttons.
 */
public class ModifyPhoneLayout extends LinearLayout {

    public ModifyPhoneLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        addView(new TitleView(context, "修改预留手机号"));
        ViewBuilder.add(this, new TextView(context), BANK_NAME);
        ViewBuilder.add(this, new TextView(context), CARD_TYPE);
        EditText mobile = ViewBuilder.add(this, new EditText(context), MOBILE_EDIT);
        // The phone input type brings up a phone number keypad.
        mobile.setInputType(InputType.TYPE_CLASS_PHONE);
        mobile.setHint("银行预留手机号");
        LinearLayout smsRow = ViewBuilder.add(this, ViewBuilder.row(context), 0);
        ViewBuilder.addFill(smsRow, new InputSmsEditText(context), SMS_EDIT);
        // Send and confirm both start disabled, so nothing can be sent or confirmed until other
        // code enables them.
        ViewBuilder.add(smsRow, ViewBuilder.button(context, "获取验证码"), SEND_SMS_BUTTON).setEnabled(false);
        ViewBuilder.add(this, ViewBuilder.button(context, "确定"), CONFIRM_BUTTON).setEnabled(false);
    }
}
