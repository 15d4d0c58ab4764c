/*
 * Shows the SMS code page. onCreate reads the shared PayInfo, builds the layout, fills in a hint
 * that names a bank card, and attaches the confirm click handler and a text watcher. The hint
 * names the bank, the card type and the last four digits in blue. Confirm strips spaces from the
 * typed text and sends it through AuthIdCallback.
 */
package com.zenbevio.secure.bankcard;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.BasicInfo;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.res.Constants2.Strings;
import com.zenbevio.secure.res.Constants2.ViewIds;
import com.zenbevio.secure.ui.SmsCodeLayout;
import com.zenbevio.secure.util.PayInfoHolder;

import java.util.Locale;

/**
 * 短信验证码页面。
 */
public class SmsCodeActivity extends ActivityProxyBase implements View.OnClickListener {

    /**
     * These three fields are package-private, unlike the rest, so other classes in this package
     * can reach them.
     */
    EditText smsInput;

    Button confirmButton;

    PayInfo payInfo;

    private PayRequest payRequest;

    private TextView cardHint;

    private void initViews() {
        confirmButton = (Button) findView(ViewIds.smsConfirmButton);
        smsInput = (EditText) findView(ViewIds.smsCodeInput);
        cardHint = (TextView) findView(ViewIds.smsCardHint);
        // Product codes ending in 1, or equal to 6 or 7, describe the newest bound card; all other
        // codes describe the first bound card.
        if (payRequest.pay_product.endsWith("1") || payRequest.pay_product.equals("6")
                || payRequest.pay_product.equals("7")) {
            cardHint.setText(Html.fromHtml(buildLastCardHint()));
        } else {
            cardHint.setText(Html.fromHtml(buildCardHint()));
        }
    }

    private void bindListeners() {
        confirmButton.setOnClickListener(this);
        smsInput.addTextChangedListener(new SmsCodeWatcher(this));
    }

    private String buildCardHint() {
        BasicInfo info = payInfo.getBasicInfo();
        BankCard card = info != null ? info.firstcard_bind : null;
        if (card != null) {
            String typeString = card.getCardTypeString();
            String cardNo = card.cardno;
            // Numbers with four or more digits keep only the last four, so 6222020200112233
            // becomes 2233; shorter numbers are shown whole.
            if (cardNo.length() >= 4) {
                cardNo = cardNo.substring(cardNo.length() - 4);
            }
            // The arguments fill the format in order: bank name, card type text, the highlighted
            // last digits, and a highlighted 4.
            return String.format(Locale.getDefault(), Strings.smsCardHintFormat, card.bankname, typeString, "<font color='#028ad7'>"
                    + cardNo + "</font>", "<font color='#028ad7'>4</font>");
        }
        // When there is no card this returns an empty string, so the hint view shows nothing.
        return "";
    }

    private String buildLastCardHint() {
        BasicInfo info = payInfo.getBasicInfo();
        // The last bound card is the newest one. The card is null when there is no basic info or
        // no bound card.
        BankCard card = info != null && info.bindcards != null && info.bindcards.size() > 0
                ? info.bindcards.get(info.bindcards.size() - 1) : null;
        if (card != null) {
            String typeString = card.getCardTypeString();
            String cardNo = card.cardno;
            // Uses the same last-four trimming as buildCardHint.
            if (cardNo.length() >= 4) {
                cardNo = cardNo.substring(cardNo.length() - 4);
            }
            return String.format(Locale.getDefault(), Strings.smsCardHintFormat, card.bankname, typeString, "<font color='#028ad7'>"
                    + cardNo + "</font>", "<font color='#028ad7'>4</font>");
        }
        return "";
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.smsConfirmButton) {
            // Only space characters are removed, so 123 456 is sent as 123456. The same value is
            // passed both to the constructor and to start.
            String idCard = smsInput.getText().toString().replaceAll(" ", "");
            new AuthIdCallback(this, activity, payInfo, Strings.smsVerifyText, idCard).start(new String[]{idCard});
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentLayout(new SmsCodeLayout(activity));
        payInfo = PayInfoHolder.get(activity.payInfoKey);
        // initViews reads pay_product, so PayInfo must be stored under payInfoKey with a request
        // before this point.
        payRequest = payInfo.getPayRequest();
        initViews();
        bindListeners();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {

    }

}
