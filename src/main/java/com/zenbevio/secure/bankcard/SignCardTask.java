/*
 * Card-number check for BankCardPage: when the bank list for a BIN comes back it picks the bank,
 * fills the page's bank details and list, and clears the page's pending request once a response is
 * handled. A list for a BIN that no longer equals the page's prefix is not applied, but
 * lastQueryNo and allowUnknownBank are still set; an aborted task changes nothing.
 */
package com.zenbevio.secure.bankcard;

import android.content.Context;
import android.widget.Toast;

import com.zenbevio.secure.res.Constants2;
import com.zenbevio.secure.util.BankListUtils;
import com.zenbevio.secure.util.CommonUtils;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.task.CardNoCheckTask;

import java.util.List;

import org.json.JSONObject;

class SignCardTask extends CardNoCheckTask
{
    final BankCardPage page;

    SignCardTask(BankCardPage bankCardPage, Context context, PayInfo payInfo, int i)
    {
        super(context, payInfo, i);
        this.page = bankCardPage;
    };

    @Override
    public void onCheckFailed()
    {
        // An aborted check shows no toast.
        if (isAborted()) return;
        Toast.makeText(page.activity, Constants2.Strings.CARD_CHECK_FAILED, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onPostExecute(Object result)
    {
        // Runs the base handling, then routes the raw result into the JSON handler so the pending
        // request is cleared on every completed run.
        super.onPostExecute(result);
        onResponse((JSONObject) result);
    }

    @Override
    public void onCardListLoaded(List bankList, boolean roll, String checkBin)
    {
        if (isAborted()) return;
        // Set before the prefix check, so it records the BIN of stale answers too.
        page.lastQueryNo = checkBin;
        // checkBin must be non-null; when the typed prefix has moved on, the list is dropped.
        if (checkBin.equals(page.getBinPrefix()) && bankList != null)
        {
            // With exactly one entry the bank is looked up by the typed length with spaces
            // removed, e.g. "6222 0000 1111 2222 333" searches length 19.
            if (1 == bankList.size())
            {   //返回卡bin只有一条
                String cardNoInput = page.cardNoEdit.getText().toString().replace(" ", "");

                page.selectedBank = BankListUtils.findByCardLength(bankList, cardNoInput.length());
                if (page.selectedBank != null)
                {
                    page.showBankDetails(page.selectedBank.cardtype, page.selectedBank.bank_para,
                            page.selectedBank.bankname, page.selectedBank.idtype_list);
                    page.cardLength = page.selectedBank.cardlength;
                }
            }

            page.bankList = bankList;

            // A bank_no already in the request takes the onBankNoChanged path instead of showing a
            // bank from the list.
            if (!CommonUtils.isEmpty(page.payRequest.bank_no))
            {
                page.onBankNoChanged();
            } else
            {
                page.showBankFromList();
            }
        }

        // Reset for every non-aborted result, whether the BIN matched or not.
        page.allowUnknownBank = false;
    }

    @Override
    protected void onResponse(JSONObject json)
    {
        super.onResponse(json);
        // Cleared after the base handling, so the page can start a new check.
        page.pendingRequest = null;
    }
}
