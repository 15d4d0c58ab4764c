/*
 * Submits the SMS code for a phone change and handles two callbacks. The one-argument onResponse
 * toasts the modified message, writes the new mobile into the card and the bound-card list,
 * returns it to the caller and finishes the page. The three-argument onResponse stops the
 * countdown and shows retMsg in a titled dialog.
 */
package com.zenbevio.secure.bankcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.zenbevio.secure.res.Constants2;
import com.zenbevio.secure.util.BindCardUtils;
import com.zenbevio.secure.util.CommonUtils;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.task.VerifyCodeModifyPhoneTask;
import com.zenbevio.secure.widget.dialog.MessageDialog;

import org.json.JSONObject;

class VerifyCodeSubmitTask extends VerifyCodeModifyPhoneTask
{
    final ConfirmClickListener confirmListener;

    VerifyCodeSubmitTask(ConfirmClickListener confirmListener, Context context, PayInfo payInfo)
    {
        super(context, payInfo);
        this.confirmListener = confirmListener;
    }

    @Override
    public void onResponse(JSONObject json)
    {
        // Read when the response arrives, spaces removed, so this is the number saved.
        String phoneNum = confirmListener.page.mobileEdit.getText().toString().replace(" ", "");
        CommonUtils.showToast(confirmListener.page.activity, Constants2.Strings.MOBILE_MODIFIED, Toast.LENGTH_LONG);
        confirmListener.page.bankCard.bind_mob = phoneNum;
        // Keeps the bound-card list in PayInfo in step with the edited card.
        BindCardUtils.updateCard(payInfo.getBasicInfo().bindcards, confirmListener.page.bankCard);

        Intent intent = new Intent();
        // The caller reads the new number under this key along with RESULT_OK.
        intent.putExtra("intent_extra_phone_num", phoneNum);

        confirmListener.page.activity.setResult(Activity.RESULT_OK, intent);

        confirmListener.page.finish();
    }

    @Override
    public void onResponse(JSONObject json, String retCode, String retMsg)
    {
        // Finishing the countdown lets the user request another SMS.
        if (confirmListener.page.timeCount.isFinish() == false)
        {
            confirmListener.page.timeCount.finish();
        }

        CommonUtils.dismissDialog(confirmListener.page.dialog);
        confirmListener.page.dialog = MessageDialog.show(confirmListener.page.activity, retMsg,
                null, new VerifyDialogDismissListener(this));

        confirmListener.page.dialog.title(Constants2.Strings.DIALOG_TITLE);

    }
}
