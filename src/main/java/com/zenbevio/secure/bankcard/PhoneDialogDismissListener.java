/*
 * Click handler for the dialog PhoneModifyTask shows; it dismisses whatever dialog the page
 * currently holds in its dialog field.
 */
package com.zenbevio.secure.bankcard;

import android.view.View;

import com.zenbevio.secure.util.CommonUtils;

class PhoneDialogDismissListener implements View.OnClickListener
{
    final PhoneModifyTask task;

    PhoneDialogDismissListener(PhoneModifyTask task)
    {
        this.task = task;
    }

    @Override
    public void onClick(View view)
    {
        CommonUtils.dismissDialog(task.page.dialog);
    }
}
