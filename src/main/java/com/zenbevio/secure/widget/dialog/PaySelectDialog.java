/*
 * Lists the user's bound cards in a non-cancelable dialog backed by a CardListAdapter. The list is
 * refreshed from the basic info's bindcards at construction and on each onResume. Picking a card
 * starts the slot-3 SMS countdown and opens a PaySmsDialogPreCard, which sends a request right
 * away. "New card" starts the base activity with the proxy "PayMain". The dialog keeps the SMS
 * dialog it opened, so its own dismiss closes that one too.
 */
package com.zenbevio.secure.widget.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.zenbevio.secure.activity.BaseActivity;
import com.zenbevio.secure.banklist.CardListAdapter;
import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.BasicInfo;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.widget.SendSmsTimeCount;

/**
 * Lists the user's bound cards to pay with; a card is paid through the SMS dialog, "new card"
 * opens the card pay page.
 */
public class PaySelectDialog extends BaseDialog {

    protected final Activity activity;
    protected final PayInfo payInfo;
    private final CardListAdapter adapter;
    private PaySmsDialogPreCard smsDialog;

    public PaySelectDialog(final Activity activity, final PayInfo payInfo) {
        super(activity);
        this.activity = activity;
        this.payInfo = payInfo;
        title("选择付款银行卡");
        ListView listView = new ListView(activity);
        adapter = new CardListAdapter(activity, payInfo);
        listView.setAdapter(adapter);
        body.addView(listView);
        Button newCard = new Button(activity);
        newCard.setText("使用新卡付款");
        body.addView(newCard);
        setCancelable(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows whose item has no card are ignored.
                BankCard card = adapter.getItemAt(position).card;
                if (card != null) {
                    payWith(card);
                }
            }
        });
        newCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, BaseActivity.class);
                intent.putExtra(BaseActivity.EXTRA_PROXY, "PayMain");
                activity.startActivity(intent);
                // The dialog closes after the activity is started; through the dismiss override,
                // this also closes any open SMS dialog.
                dismiss();
            }
        });
        onResume();
    }

    /** Reloads the bound cards (they may have changed on another page). */
    public void onResume() {
        BasicInfo info = payInfo == null ? null : payInfo.getBasicInfo();
        // Missing info or a null card list leaves the adapter's current cards in place rather than
        // clearing them.
        if (info != null && info.bindcards != null) {
            adapter.setCards(info.bindcards);
        }
    }

    void payWith(BankCard card) {
        // The countdown is started before the SMS dialog is built, and that dialog sets its resend
        // button from getTimeCount(3).isFinish().
        SendSmsTimeCount.getTimeCount(3).start();
        // Only one SMS dialog is kept: an open one is closed before the field is replaced.
        if (smsDialog != null && smsDialog.isShowing()) {
            smsDialog.dismiss();
        }
        String modPasswd = payInfo.getBasicInfo() == null ? "" : payInfo.getBasicInfo().mod_passwd;
        smsDialog = new PaySmsDialogPreCard(activity, payInfo, card, modPasswd, "");
        smsDialog.show();
        // An empty code makes this first request ask for a new SMS code instead of paying.
        smsDialog.pay("");
    }

    @Override
    public void dismiss() {
        if (smsDialog != null && smsDialog.isShowing()) {
            smsDialog.dismiss();
        }
        super.dismiss();
    }
}
