package com.zenbevio.secure.widget.dialog;

import android.app.Activity;

import com.zenbevio.secure.model.PayInfo;

/**
 * Card choice for SMS-only password mode ("4"): every card is paid with an SMS code.
 */
public class PaySelectSmsDialog extends PaySelectDialog {

    public PaySelectSmsDialog(Activity activity, PayInfo payInfo) {
        super(activity, payInfo);
        title("选择付款银行卡（短信验证）");
    }
}
