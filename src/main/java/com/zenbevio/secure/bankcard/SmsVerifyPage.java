/*
 * Verifies a bound card by SMS code. The page picks the card from the shared pay info, shows a
 * masked phone number, sends a code through SendSmsTask while a shared countdown runs, and submits
 * the typed code through SmsSendCallback, which closes the page on success. Resend and submit are
 * routed by view id in onClick.
 */
package com.zenbevio.secure.bankcard;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenbevio.secure.layout.SmsVerifyLayout;
import com.zenbevio.secure.layout.UiRes;
import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.BasicInfo;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.task.SendSmsTask;
import com.zenbevio.secure.util.CommonUtils;
import com.zenbevio.secure.util.PayInfoHolder;
import com.zenbevio.secure.widget.InputSmsEditText;
import com.zenbevio.secure.widget.SendSmsTimeCount;

import java.util.List;
import java.util.Locale;

public class SmsVerifyPage extends ActivityProxyBase
  implements View.OnClickListener
{
  Button submitButton;
  private InputSmsEditText smsCodeInput;
  private TextView phoneTipView;
  Button resendButton;
  private PayInfo payInfo;
  private BankCard bankCard;
  private SendSmsTimeCount timeCount;
  private List<BankCard> bindCards;
  private SendSmsTimeCount.OnTimeTick timeTickListener = new SmsTimeTickListener(this);

  private void sendSmsCode()
  {
    // The countdown starts before the request is sent.
    this.timeCount.start();
    // Only the last four digits are sent, e.g. "6222001234567890" gives "7890"; numbers of four
    // characters or fewer are sent whole.
    String cardTail = this.bankCard.cardno;
    if (cardTail.length() > 4)
      cardTail = cardTail.substring(cardTail.length() - 4);
    new SendSmsTask(this.activity, this.payInfo, 0).start(new String[] { 
      this.bankCard.bind_mob, cardTail, 
      "find_signs" });
  }

  private void verifySmsCode()
  {
    // Spaces the input widget may add are removed, e.g. "123 456" becomes "123456".
    String smsCode = this.smsCodeInput.getText().toString().replaceAll(" ", "");
    String cardTail = this.bankCard.cardno;
    if (cardTail.length() > 4)
      cardTail = cardTail.substring(cardTail.length() - 4);
    new SmsSendCallback(this, this.activity, this.payInfo, UiRes.Strings.smsVerifying).start(new String[] { this.bankCard.bind_mob, cardTail, smsCode });
  }

  private void bindViews()
  {
    this.submitButton = ((Button)findViewById(UiRes.Ids.smsSubmit));
    this.smsCodeInput = ((InputSmsEditText)findViewById(UiRes.Ids.smsCodeInput));
    this.resendButton = ((Button)findViewById(UiRes.Ids.smsResend));
    this.phoneTipView = ((TextView)findViewById(UiRes.Ids.smsPhoneTip));
    this.phoneTipView.setText(Html.fromHtml(getMaskedPhone()));
  }

  private void bindListeners()
  {
    this.submitButton.setOnClickListener(this);
    this.smsCodeInput.addTextChangedListener(new SmsCodeWatcher(this));
    this.resendButton.setOnClickListener(this);
  }

  private String getMaskedPhone()
  {
    if (this.bankCard != null)
    {
      String phone = this.bankCard.bind_mob;
      // Numbers of 11 or more characters keep the first three and everything from index 7, e.g.
      // "13812345678" becomes "138****5678"; shorter numbers are shown unmasked.
      if (!CommonUtils.isEmpty(phone) && phone.length() >= 11)
        phone = phone.substring(0, 3) + "****" + phone.substring(7);
      // The format result is parsed as HTML by bindViews, so the tip string may carry markup.
      return String.format(Locale.getDefault(), UiRes.Strings.smsPhoneTip, 
        phone);
    }
    return "";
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
  public void onClick(View view)
  {
    int i = view.getId();
    if (i == UiRes.Ids.smsSubmit)
      verifySmsCode();
    else if (i == UiRes.Ids.smsResend)
      sendSmsCode();
  }

  @Override
  public void onResume()
  {
  }

  @Override
  public void onDestroy()
  {
  }

  @Override
  public void onStart()
  {
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    setContentView(new SmsVerifyLayout(this.activity));
    this.payInfo = PayInfoHolder.get(this.activity.payInfoKey);
    BasicInfo basicInfo = this.payInfo.getBasicInfo();
    if (basicInfo != null)
      this.bankCard = basicInfo.firstcard_bind;
    // For products "1", "6" and "7" with no first bound card, the last entry of bindcards is used
    // instead.
    if ((this.bankCard == null) && (
      (this.payInfo.getPayRequest().pay_product.equals("1")) || 
      (this.payInfo.getPayRequest().pay_product.equals("6")) || 
      (this.payInfo.getPayRequest().pay_product.equals("7"))))
    {
      this.bindCards = this.payInfo.getBasicInfo().bindcards;
      this.bankCard = this.bindCards.get(this.bindCards.size() - 1);
    }
    // Both binding steps need bankCard set first, because the phone tip is built from it.
    bindViews();
    bindListeners();
    this.timeCount = SendSmsTimeCount.getTimeCount(2);
    this.timeCount.setTimeTickListener(this.timeTickListener);
    // A code is only sent automatically when the countdown isn't already running, so reopening the
    // page during a countdown does not send another.
    if (this.timeCount.isFinish())
      sendSmsCode();
  }

  @Override
  public void onPostCreate(Bundle outState)
  {
  }
}
