/*
 * Ties the base ModifyPhoneTask to a ModifyPhoneActivity: the agreement number in the response is
 * kept on the page, and a reported code and message stop the countdown and appear in a titled
 * message dialog.
 */
package com.zenbevio.secure.bankcard;

import android.content.Context;

import com.zenbevio.secure.res.Constants2;
import com.zenbevio.secure.util.CommonUtils;
import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.task.ModifyPhoneTask;
import com.zenbevio.secure.widget.dialog.MessageDialog;

import org.json.JSONObject;

class PhoneModifyTask extends ModifyPhoneTask
{
    final ModifyPhoneActivity page;

    PhoneModifyTask(ModifyPhoneActivity page, Context context, PayInfo payInfo, BankCard bankCard)
    {
        super(context, payInfo, bankCard);
        this.page = page;
    }

    @Override
    public void onPhoneModified(String retCode, String retMsg)
    {
        // Finishing the countdown lets updateSendButton enable sending again.
        if (page.timeCount.isFinish() == false)
        {
            page.timeCount.finish();
        }

        CommonUtils.dismissDialog(page.dialog);
        // The old dialog is dismissed first so only one stays open; the listener closes this new
        // one.
        page.dialog = MessageDialog.show(page.activity, retMsg,
                null, new PhoneDialogDismissListener(this));

        page.dialog.title(Constants2.Strings.DIALOG_TITLE);
    }

    @Override
    public void onResponse(JSONObject json)
    {
        // Empty string when no_agree is missing, and ConfirmClickListener then falls back to the
        // card's own agreement number.
        page.alternateAgreementNo = json.optString("no_agree", "");
    }
}
