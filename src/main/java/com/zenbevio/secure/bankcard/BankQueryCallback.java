/*
 * Receives card-bin lookup results for a BankCardPayPage and writes them into that page's fields.
 * The list and failure callbacks first check isStopped, so a stopped lookup leaves the page
 * untouched. A result is applied only while the looked-up prefix still equals the page's current
 * bin prefix, which drops replies for a number that has since changed. A query error or response
 * clears the page's cardNoCheckTask reference.
 */
package com.zenbevio.secure.bankcard;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.res.Constants2.Strings;
import com.zenbevio.secure.task.CardNoCheckTask;

import java.util.List;

import org.json.JSONObject;

class BankQueryCallback extends CardNoCheckTask {
    final BankCardPayPage owner;

    BankQueryCallback(BankCardPayPage bankCardPayPage,
                      Context context, PayInfo payInfo, int time) {
        super(context, payInfo, time);
        this.owner = bankCardPayPage;
    }

    @Override
    protected void onQueryResponse(Object obj) {
        // A query response goes through the same handling as a query error, so it too clears the
        // page's task reference.
        onQueryError((JSONObject) obj);
    }

    @Override
    public void onCardListLoaded(List bankList,
                                 boolean bankListMode, String cardNo) {
        if (isStopped()) {
            return;
        }
        // binNo and isFrByBanklist are set before the prefix check, so they record the latest
        // reply even when it is stale.
        owner.binNo = cardNo;
        owner.isFrByBanklist = true;
        if (cardNo.equals(owner.getBinPrefix())) {
            owner.mBankItemList = bankList;
            owner.bHandInput = bankListMode;

            // With a preset card the page matches a bank by the card number; otherwise it shows
            // the loaded list.
            if (owner.isBankCardPreset()) {
                owner.matchBankByNo();
            } else {
                owner.showBankFromList();
            }
        }
    }

    @Override
    protected void onQueryError(JSONObject json) {
        super.onQueryError(json);
        // Runs after the base handling, dropping the page's reference to this task.
        owner.cardNoCheckTask = null;
    }

    @Override
    public void onCheckFailed() {
        if (isStopped()) {
            return;
        }
        // For pay_product "2" only a toast is shown. For other products, if the failed prefix is
        // still current, the extended account-number view is shown and mRoot is hidden;
        // isFrByBanklist is then cleared.
        if (owner.mPayRequest.pay_product.equals("2")) {
            Toast.makeText(owner.activity, Strings.CARD_CHECK_FAILED_TIP,
                    Toast.LENGTH_LONG).show();
        } else {
            owner.binNo = cardNo;
            if (cardNo.equals(owner.getBinPrefix())) {
                owner.mBankAcctNoExtView.setVisibility(View.VISIBLE);
                owner.mRoot.setVisibility(View.GONE);
            }
            owner.isFrByBanklist = false;
        }
    }
}
