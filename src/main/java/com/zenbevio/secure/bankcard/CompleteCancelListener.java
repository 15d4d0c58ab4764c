/*
 * Reacts to the complete-pay-info dialog opened by SignCardCallback.onRetryWithData, reaching the
 * BankCardPayPage through owner.owner. Cancelling resets bankChangeState to "0". Completing
 * restarts SMS countdown 3, replaces any visible pre-card SMS dialog with a new one marked
 * complete, and sets bankChangeState to "1".
 */
package com.zenbevio.secure.bankcard;

import com.zenbevio.secure.widget.SendSmsTimeCount;
import com.zenbevio.secure.widget.dialog.CompletePayInfoDialog;
import com.zenbevio.secure.widget.dialog.PaySmsDialogPreCard;

class CompleteCancelListener implements CompletePayInfoDialog.CompleteSuccessListener {

    final SignCardCallback owner;

    CompleteCancelListener(SignCardCallback signCardCallback) {
        owner = signCardCallback;
    }

    @Override
    public void onCancel() {
        owner.owner.bankChangeState = "0";
    }

    @Override
    public void onComplete() {
        SendSmsTimeCount.getTimeCount(3).start();
        // The visible dialog is dismissed before the field is overwritten, because the reference
        // to it is lost afterwards.
        if (owner.owner.paySmsDialogPreCard != null
                && owner.owner.paySmsDialogPreCard.isShowing()) {
            owner.owner.paySmsDialogPreCard.dismiss();
        }
        owner.owner.paySmsDialogPreCard = new PaySmsDialogPreCard(owner.owner.activity,
                owner.payInfo, owner.card, owner.payInfo
                        .getBasicInfo().mod_passwd, "");
        owner.owner.paySmsDialogPreCard.setCompleteStatus("1");
        owner.owner.paySmsDialogPreCard.show();
        owner.owner.bankChangeState = "1";
    }


}
