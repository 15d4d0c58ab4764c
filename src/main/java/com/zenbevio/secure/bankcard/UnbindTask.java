/*
 * Unbind request for one card; on response it removes that card, matched by agreement number, from
 * the page's bound-card list and refreshes the list.
 */
package com.zenbevio.secure.bankcard;

import android.content.Context;

import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.task.UnbindRequestTask;

import java.util.List;

import org.json.JSONObject;

class UnbindTask extends UnbindRequestTask
{
    final PayBankListActivity page;
    final BankCard card;

    UnbindTask(PayBankListActivity page, Context context, PayInfo payInfo,
               String card_no, BankCard card)
    {
        super(context, payInfo, card_no);
        this.page = page;
        this.card = card;
    }

    @Override
    public void onResponse(JSONObject json)
    {
        // Without basic info or a bound-card list nothing is removed and the list is not
        // refreshed.
        if (page.basicInfo != null && page.basicInfo.bindcards != null)
        {
            List<BankCard> bankCardList = page.basicInfo.bindcards;
            for (int i = 0; i < bankCardList.size(); i++)
            {
                // Only the first match is removed, and the loop stops right after, so shifted
                // indices never matter; list entries need a non-null agreementno.
                if (bankCardList.get(i).agreementno.equals(card.agreementno))
                {
                    page.basicInfo.bindcards.remove(i);
                    page.refreshBankList();
                    break;
                }
            }
        }
    }
}
