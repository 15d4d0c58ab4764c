package com.zenbevio.secure.widget.dialog;

import android.app.Activity;

import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.PayInfo;

/**
 * SMS dialog for a bound (pre-signed) card; the complete status tells the server whether the
 * card's extra info was just completed ("1") or not ("0").
 */
public class PaySmsDialogPreCard extends PaySmsDialog {

    public PaySmsDialogPreCard(Activity activity, PayInfo payInfo, BankCard card, String modPasswd, String extra) {
        super(activity, payInfo, card, modPasswd, extra);
    }

    public void setCompleteStatus(String status) {
        this.completeStatus = status == null ? "0" : status;
    }
}
