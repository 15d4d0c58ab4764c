/*
 * Bank field of the card pay page; a tap opens a dialog that lists the banks of the BasicInfo
 * given through setBasicInfo. ChooseBankImageView uses the same showBankChooser, so both views
 * open the same list. The proxy's current bank is marked in the list. Tapping a row marks that
 * bank, closes the dialog and, only when the proxy is a BankCardPayPage, passes the bank to
 * selectBank.
 */
package com.zenbevio.secure.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbevio.secure.bankcard.ActivityProxyBase;
import com.zenbevio.secure.bankcard.BankCardPayPage;
import com.zenbevio.secure.banklist.BankListAdapter;
import com.zenbevio.secure.model.BankItem;
import com.zenbevio.secure.model.BasicInfo;

/**
 * "Choose bank" field of the card pay page: tapping it lists the merchant's banks; the bank picked
 * is applied to the page.
 */
public class ChooseBankCardTextView extends TextView implements View.OnClickListener {

    private ActivityProxyBase proxy;
    private BasicInfo basicInfo;

    public ChooseBankCardTextView(Context context) {
        this(context, null);
    }

    public ChooseBankCardTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHint("选择银行");
        setOnClickListener(this);
    }

    public void setProxy(ActivityProxyBase proxy) {
        this.proxy = proxy;
    }

    public void setBasicInfo(BasicInfo basicInfo) {
        this.basicInfo = basicInfo;
    }

    @Override
    public void onClick(View v) {
        showBankChooser(getContext(), proxy, basicInfo);
    }

    /** Lists the banks of basic info; a bank that can be chosen is applied to the card pay page. */
    static void showBankChooser(Context context, final ActivityProxyBase proxy, BasicInfo basicInfo) {
        // Nothing opens without an Activity context or without banks to list, so a tap before
        // setBasicInfo, or with an empty list, is ignored.
        if (!(context instanceof Activity) || basicInfo == null || basicInfo.bankItems == null
                || basicInfo.bankItems.isEmpty()) {
            return;
        }
        final Dialog dialog = new Dialog(context);
        dialog.setTitle("选择银行");
        ListView listView = new ListView(context);
        final BankListAdapter adapter = new BankListAdapter(context);
        adapter.setItems(basicInfo.bankItems);
        // Without a proxy, no bank is marked when the list opens.
        if (proxy != null) {
            adapter.setSelectedItem(proxy.getSelectedBank());
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BankItem item = adapter.getItemAt(position);
                adapter.setSelectedItem(item);
                adapter.notifyDataSetChanged();
                dialog.dismiss();
                // On any other page the pick only changes the mark in the adapter, and no page is
                // told about it.
                if (proxy instanceof BankCardPayPage) {
                    ((BankCardPayPage) proxy).selectBank(item);
                }
            }
        });
        dialog.setContentView(listView);
        dialog.show();
    }
}
