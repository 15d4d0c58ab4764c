/*
 * Click handler for the dialog VerifyCodeSubmitTask shows; it dismisses whatever dialog the page
 * currently holds in its dialog field.
 */
package com.zenbevio.secure.bankcard;

import android.view.View;

import com.zenbevio.secure.util.CommonUtils;

class VerifyDialogDismissListener implements View.OnClickListener
{
    final VerifyCodeSubmitTask task;

    VerifyDialogDismissListener(VerifyCodeSubmitTask task)
    {
        this.task = task;
    }

    @Override
    public void onClick(View view)
    {
        CommonUtils.dismissDialog(task.confirmListener.page.dialog);
    }
}
