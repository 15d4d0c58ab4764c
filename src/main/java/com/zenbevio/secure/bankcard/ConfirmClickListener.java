/*
 * Submits the SMS code typed on ModifyPhoneActivity, together with an agreement number, by
 * launching a VerifyCodeSubmitTask; a click does nothing when the page has no bank card.
 */
package com.zenbevio.secure.bankcard;

import android.text.TextUtils;
import android.view.View;

class ConfirmClickListener implements View.OnClickListener
{
    final ModifyPhoneActivity page;

    ConfirmClickListener(ModifyPhoneActivity page)
    {
        this.page = page;
    }

    @Override
    public void onClick(View view)
    {
        if (page.bankCard == null) return;

        String originalAgreementNo = page.bankCard.agreementno;
        String agreementNo = originalAgreementNo;
        // The number PhoneModifyTask stored after sending the SMS wins; when it is empty the
        // card's own agreementno is used.
        if (!TextUtils.isEmpty(page.alternateAgreementNo))
        {
            agreementNo = page.alternateAgreementNo;
        }

        // Spaces are stripped, so "12 34 56" is sent as "123456".
        String verifyCode = page.smsEdit.getText().toString().replace(" ", "");

        new VerifyCodeSubmitTask(this, page.activity, page.payInfo).launch(agreementNo, verifyCode);
    }
}
