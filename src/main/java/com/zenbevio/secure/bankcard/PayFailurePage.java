/*
 * Shows a payment failure screen opened with the failure result, a return code and a message as
 * extras. The leading hex digits of the return code decide which of retry, exit and call-service
 * are visible. Back, hardware back and exit all store the failure result in the shared PayInfo,
 * while retry only finishes this page. onCreate binds the views before it uses them, and
 * onPostCreate adjusts the subtitle and title bar afterwards.
 */
package com.zenbevio.secure.bankcard;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenbevio.secure.layout.PayFailureLayout;
import com.zenbevio.secure.layout.UiRes;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.util.CommonUtils;
import com.zenbevio.secure.util.PayInfoHolder;

public class PayFailurePage extends ActivityProxyBase
  implements View.OnClickListener
{
  PayInfo payInfo;
  PayResult payResult;
  private PayRequest payRequest;
  private TextView titleView;
  private TextView subtitleView;
  private Button primaryButton;
  private Button secondaryButton;
  private View callView;
  private String resultCode;
  private String resultMessage;

  private void showResultStatus(String retStatus)
  {
    // The flags apply only when the prefix yields exactly four bits, i.e. a value from 0 to 15;
    // otherwise the layout defaults stay, and only the title is set.
    String bits = hexPrefixToBits(retStatus);
    this.titleView.setText(this.resultMessage);
    if (!CommonUtils.isEmpty(bits) && bits.length() == 4)
    {
      // For example, "032008" has prefix "03" and bits "0011": primary hidden, call shown, exit
      // shown.
      if ((bits.charAt(0) == '1') || (bits.charAt(1) == '1'))
        this.primaryButton.setVisibility(View.VISIBLE);
      else
        this.primaryButton.setVisibility(View.GONE);
      // An agreement number hides the primary button whatever the first two bits say.
      if (this.payInfo.getPayRequest().agree_no != null)
        this.primaryButton.setVisibility(View.GONE);
      if (bits.charAt(2) == '1')
        this.callView.setVisibility(View.VISIBLE);
      else
        this.callView.setVisibility(View.GONE);
      if (bits.charAt(3) == '1')
        this.secondaryButton.setVisibility(View.VISIBLE);
      else
        this.secondaryButton.setVisibility(View.GONE);
    }
  }

  // Turns the hex prefix (all but the last four chars) into a binary flag string padded to four digits
  private String hexPrefixToBits(String retStatus)
  {
    // Codes of four characters or fewer, and prefixes that are not hex, give an empty string.
    String bits = "";
    try
    {
      if (retStatus.length() > 4)
      {
        String binary = Integer.toBinaryString(Integer.valueOf(
          retStatus.substring(0, retStatus.length() - 4), 16).intValue());
        // Left-pads to four digits; longer binary strings stay as they are and are rejected by the
        // caller.
        if (binary.length() == 1)
          binary = "000" + binary;
        else if (binary.length() == 2)
          binary = "00" + binary;
        else if (binary.length() == 3)
          binary = "0" + binary;
        bits = binary;
      }
    }
    catch (NumberFormatException e)
    {
    }
    return bits;
  }

  private void bindClickListeners()
  {
    this.primaryButton.setOnClickListener(this);
    this.secondaryButton.setOnClickListener(this);
    this.callView.setOnClickListener(this);
  }

  private void bindViews()
  {
    this.titleView = ((TextView)findViewById(UiRes.Ids.failMessage));
    this.subtitleView = ((TextView)findViewById(UiRes.Ids.failTitle));
    this.primaryButton = ((Button)findViewById(UiRes.Ids.failRetry));
    this.secondaryButton = ((Button)findViewById(UiRes.Ids.failExit));
    this.callView = findViewById(UiRes.Ids.failCallService);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Back is always consumed; the result is recorded instead of the page being popped.
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      this.payInfo.setPayResult(this.payResult);
      return true;
    }
    return false;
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
  public void onBackPressed()
  {
    this.payInfo.setPayResult(this.payResult);
  }

  @Override
  public void onClick(View v)
  {
    // Retry only closes this page; exit records the result; call dials the service phone taken
    // from basic info.
    if (v == this.primaryButton)
      finish();
    else if (v == this.secondaryButton)
      this.payInfo.setPayResult(this.payResult);
    else if (v == this.callView)
      startActivity(new Intent(Intent.ACTION_DIAL, 
        Uri.parse("tel:" + this.payInfo.getBasicInfo().service_phone)));
  }

  @Override
  public void onStart()
  {
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    this.activity.setContentView(new PayFailureLayout(this.activity));
    Bundle bundle = this.activity.getIntent().getExtras();
    this.payInfo = PayInfoHolder.get(this.activity.payInfoKey);
    this.payRequest = this.payInfo.getPayRequest();
    this.payResult = ((PayResult)bundle.getParcelable("PAY_RESULT_FAILURE"));
    this.resultCode = this.activity.getIntent().getStringExtra("PAY_RESULT_RETCODE");
    this.resultMessage = this.activity.getIntent().getStringExtra("PAY_RESULT_RETMSG");
    // The views must be bound before showResultStatus writes to them.
    bindViews();
    showResultStatus(this.resultCode);
    bindClickListeners();
  }

  @Override
  public void onPostCreate(Bundle outState)
  {
    View view = findViewById(UiRes.Ids.titleBack);
    if (view != null)
      view.setOnClickListener(new FailureBackListener(this));
    // Product "2" gets its own subtitle, but code "032008" is checked afterwards and overrides it
    // with the processing text and icon.
    if (this.payRequest.pay_product.equals("2"))
      this.subtitleView.setText(UiRes.Strings.failTitleForProduct);
    if (this.resultCode.equals("032008"))
    {
      this.subtitleView.setText(UiRes.Strings.failTitleProcessing);
      this.subtitleView.setCompoundDrawablesWithIntrinsicBounds(
        CommonUtils.getDrawable(this.activity, "ll_fail_process"), null, null, null);
    }
    // The right-hand title view is hidden on this screen.
    View callTipView = findViewById(UiRes.Ids.titleRight);
    if (callTipView != null)
      callTipView.setVisibility(View.GONE);
  }
}
