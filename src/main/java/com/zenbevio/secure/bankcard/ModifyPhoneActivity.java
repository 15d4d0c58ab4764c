/*
 * Lets the user set a new reserved mobile for a bank card: the card arrives in the intent, the
 * user types a mobile, requests an SMS, then submits the code. Text watchers and click listeners
 * are attached in bindListeners; updateSendButton and updateConfirmButton enable the buttons from
 * the current input. PhoneModifyTask, ConfirmClickListener and VerifyCodeSubmitTask read and write
 * this page's package-visible fields: they stop timeCount, replace dialog, store
 * alternateAgreementNo and finish the page. While timeCount runs, updateSendButton keeps the send
 * button disabled.
 */
package com.zenbevio.secure.bankcard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbevio.secure.res.Constants2;
import com.zenbevio.secure.res.ModifyPhoneLayout;
import com.zenbevio.secure.util.CommonUtils;
import com.zenbevio.secure.util.InputValidator;
import com.zenbevio.secure.util.KeyboardUtils;
import com.zenbevio.secure.util.PayInfoHolder;
import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.widget.InputSmsEditText;
import com.zenbevio.secure.widget.SendSmsTimeCount;
import com.zenbevio.secure.widget.dialog.BaseDialog;

/**
 * 银行卡预留手机号设置activity
 */
public class ModifyPhoneActivity extends ActivityProxyBase
{
    private TextView bankNameText;
    private TextView cardTypeText;

    EditText mobileEdit;
    InputSmsEditText smsEdit;

    Button sendSmsButton;
    private Button confirmButton;

    /**
     * Card from the intent extra; when absent it stays null and confirm clicks are ignored.
     */
    BankCard bankCard;
    PayInfo payInfo;

    /**
     * The message dialog the tasks show; each task dismisses the old one before storing a new one,
     * and onDestroy dismisses it.
     */
    BaseDialog dialog;

    String alternateAgreementNo;//发送验证码后返回的协议号

    //计时器的时候不能发验证码
    SendSmsTimeCount timeCount = null;

    Handler handler = new ModifyPhoneHandler(this);

    SendSmsTimeCount.OnTimeTick timeTickListener = new TimeTickCallback(this);

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        activity.setContentView(new ModifyPhoneLayout(activity));

        // Views must be found before listeners are bound and before loadIntentData writes the card
        // text into them.
        initViews();
        bindListeners();

        loadIntentData();

        // Any countdown still running is finished, so this page starts with sending allowed; then
        // this page's tick listener is attached.
        if ((timeCount = SendSmsTimeCount.getTimeCount(5)).isFinish() == false)
        {
            timeCount.finish();
        }
        timeCount.setTimeTickListener(timeTickListener);
    }

    @Override
    public void onResume()
    {

    }

    @Override
    public void onPause()
    {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {

    }

    @Override
    public void onDestroy()
    {
        CommonUtils.dismissDialog(dialog);
    }

    private void initViews()
    {
        bankNameText = (TextView) findViewById(Constants2.ViewIds.BANK_NAME);
        cardTypeText = (TextView) findViewById(Constants2.ViewIds.CARD_TYPE);

        mobileEdit = (EditText) findViewById(Constants2.ViewIds.MOBILE_EDIT);
        smsEdit = (InputSmsEditText) findViewById(Constants2.ViewIds.SMS_EDIT);

        sendSmsButton = (Button) findViewById(Constants2.ViewIds.SEND_SMS_BUTTON);
        confirmButton = (Button) findViewById(Constants2.ViewIds.CONFIRM_BUTTON);
    }

    private void loadIntentData()
    {
        payInfo = PayInfoHolder.get(activity.payInfoKey);
        Intent intent = activity.getIntent();
        if (intent != null)
        {
            // The extra key must match the one the caller used; an intent without it leaves the
            // card fields and keyboard untouched.
            bankCard = intent.getParcelableExtra("intent_extra_bank_card");
            if (bankCard != null)
            {
                bankNameText.setText(bankCard.bankname);

                // Card type and the card number tail, separated by " | ".
                String cardNoVisible = bankCard.getCardTypeString() + " | 尾号" + CommonUtils.cardTail(bankCard.cardno);
                cardTypeText.setText(cardNoVisible);

                // The keyboard opens on the mobile field only when a card was passed in.
                KeyboardUtils.showSoftInput(mobileEdit);
            }
        }
    }

    private void bindListeners()
    {
        mobileEdit.addTextChangedListener(new MobileTextWatcher(this));
        smsEdit.addTextChangedListener(new SmsTextWatcher(this));

        // Numeric keypad for the SMS code.
        smsEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        sendSmsButton.setOnClickListener(new SendSmsClickListener(this));
        confirmButton.setOnClickListener(new ConfirmClickListener(this));
    }

    /**
     * Enabled only when no countdown is running and the mobile, spaces removed, is non-empty; the
     * number's format is not checked here.
     */
    final void updateSendButton()
    {
        String mobile = mobileEdit.getText().toString().replace(" ", "");
        if (timeCount.isFinish() && !CommonUtils.isEmpty(mobile))
        {
            sendSmsButton.setEnabled(true);
        } else
        {
            sendSmsButton.setEnabled(false);
        }
    }

    /**
     * Needs a valid mobile and a non-empty code; validateMobile shows a toast whenever the mobile
     * is invalid, so each call with a bad mobile raises one.
     */
    final void updateConfirmButton()
    {
        String sms = smsEdit.getText().toString().replace(" ", "");
        if (validateMobile() && !CommonUtils.isEmpty(sms) && sms.length() > 0)
        {
            confirmButton.setEnabled(true);
        } else
        {
            confirmButton.setEnabled(false);
        }
    }

    private boolean validateMobile()
    {
        String mobile = mobileEdit.getText().toString().replace(" ", "");
        if (!InputValidator.isMobile(mobile))
        {
            CommonUtils.showToast(activity, Constants2.Strings.INVALID_MOBILE, Toast.LENGTH_SHORT);
            return false;
        } else
        {
            return true;
        }
    }

    /**
     * The countdown starts before the request is launched, so isFinish is false from then on and
     * updateSendButton keeps sending disabled; an invalid mobile only shows a toast and sends
     * nothing.
     */
    final void sendSms()
    {
        String mobile = mobileEdit.getText().toString().replace(" ", "");
        if (!InputValidator.isMobile(mobile))
        {
            CommonUtils.showToast(activity, Constants2.Strings.INVALID_MOBILE, Toast.LENGTH_SHORT);
        } else
        {
            timeCount.start();
            new PhoneModifyTask(this, activity, payInfo, bankCard).launch(mobile);
        }
    }
}
