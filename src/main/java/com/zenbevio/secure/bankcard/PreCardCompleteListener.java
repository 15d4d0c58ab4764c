/*
 * Reacts to the complete-pay-info dialog opened by PreCardSignCallback.onRetryWithData, updating
 * the PayProxyActivity reached through owner.owner. Cancelling resets completeState to "0".
 * Completing restarts SMS countdown 3, shows a new pre-card SMS dialog marked complete, and sets
 * completeState to "1".
 */
package com.zenbevio.secure.bankcard;

import com.zenbevio.secure.widget.SendSmsTimeCount;
import com.zenbevio.secure.widget.dialog.CompletePayInfoDialog;
import com.zenbevio.secure.widget.dialog.PaySmsDialogPreCard;

class PreCardCompleteListener implements CompletePayInfoDialog.CompleteSuccessListener {

    final PreCardSignCallback owner;

    PreCardCompleteListener(PreCardSignCallback preCardSignCallback) {
        owner = preCardSignCallback;
    }

    @Override
    public void onCancel() {
        owner.owner.completeState = "0";
    }

    @Override
    public void onComplete() {
        SendSmsTimeCount.getTimeCount(3).start();
        // The new dialog is stored on the activity, so onDestroy can dismiss it.
        owner.owner.preCardDialog = new PaySmsDialogPreCard(
                owner.owner.activity, owner.payInfo, owner.card, owner.payInfo
                .getBasicInfo().mod_passwd, "");
        owner.owner.preCardDialog.setCompleteStatus("1");
        owner.owner.preCardDialog.show();
        owner.owner.completeState = "1";
    }
}
