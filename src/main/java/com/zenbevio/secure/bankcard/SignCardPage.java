/*
 * Drives a bank-card signing screen. onCreate takes the pay info by key, fills the account and
 * card rows, starts a product-list load and arms an SMS countdown. The next and submit buttons
 * share one submission path: next sends an empty code, and submit sends the typed captcha with a
 * sign message; both restart the countdown. Flag characters in the bank parameter string decide
 * whether the CVV and valid-date rows show. The validity checks read those visibilities back, and
 * the countdown's finish re-evaluates the next button.
 */
package com.zenbevio.secure.bankcard;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevio.secure.model.BankItem;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.model.SignCardMode;
import com.zenbevio.secure.ui.Res;
import com.zenbevio.secure.ui.SignCardLayout;
import com.zenbevio.secure.util.CommonUtils;
import com.zenbevio.secure.util.AgreementHelper;
import com.zenbevio.secure.util.PayInfoHolder;
import com.zenbevio.secure.util.InputValidator;
import com.zenbevio.secure.util.KeyboardUtils;
import com.zenbevio.secure.widget.CAPTCHAEdit;
import com.zenbevio.secure.widget.CVVEdit;
import com.zenbevio.secure.widget.HelpTextView;
import com.zenbevio.secure.widget.PhoneNumberEdit;
import com.zenbevio.secure.widget.PhoneStateImageView;
import com.zenbevio.secure.widget.SendSmsTimeCount;
import com.zenbevio.secure.widget.ValidTimeTextView;
import com.zenbevio.secure.widget.dialog.BaseDialog;
import com.zenbevio.secure.widget.dialog.RepaymentDetailDialog;

import java.util.List;

public class SignCardPage extends ActivityProxyBase implements View.OnClickListener {

	private PayInfo payInfo;
	private SignCardMode signCardMode;
	private PayRequest payRequest;
	private BaseDialog baseDialog;

	private TextView traderName;
	private TextView acctName;
	private TextView idNo;
	private TextView bankNo;
	private TextView cardTypeLabel;
	private TextView detailLink;
	private LinearLayout repaymentLayout;
	private PhoneStateImageView phoneStateImage;
	private HelpTextView helpView;
	
	private PhoneNumberEdit phoneEdit;
	private CAPTCHAEdit captchaEdit;
	private CVVEdit cvvEdit;
	Button nextButton;
	private Button submitButton;

	private LinearLayout cvvLayout;
	private LinearLayout validLayout;
	private ValidTimeTextView validTimeView;

	private SendSmsTimeCount smsTimer = null;
	/**
	 * Starts empty and takes bank code and card type from signCardMode when it exists; getBankItem
	 * hands out this same instance.
	 */
	private BankItem bankItem = new BankItem();

	/**
	 * Filled asynchronously by ProductListTask and null until that reply arrives; the detail link
	 * passes whatever it holds at click time.
	 */
	List detailList = null; // 存储产品列表信息
	private RepaymentDetailDialog repaymentDialog = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		payInfo = PayInfoHolder.getPayInfo(activity.payInfoKey);
		signCardMode = payInfo.getmSignCardMode();
		payRequest = payInfo.getPayRequest();
		if (null != signCardMode) {
			bankItem.bankcode = signCardMode.bankcode;
			bankItem.cardtype = signCardMode.cardtype;
		}

		activity.setContentView(new SignCardLayout(activity));
		// 请求产品详细
		loadRepaymentDetails(bankItem.bankcode);
		initViews();

		checkPayProduct();
		
		// While this countdown runs, updateNextState keeps the next button disabled; the
		// listener's finish callback re-checks the inputs.
		smsTimer = SendSmsTimeCount.getTimeCount(4);
		smsTimer.setTimeTickListener(timeTickListener);
	}

	/**
	 * Starts the countdown before sending, so the next button stays disabled while the request is
	 * out. Code, blank-stripped phone, valid date, blank-stripped CVV and user number go in this
	 * fixed array order.
	 */
	private void submitVerification(String signedCode, String signedMessage) {
		smsTimer.start();
		String validTime = validTimeView.getValidString();
		String[] request = new String[] { signedCode,
				phoneEdit.toStringWithoutBlank(), validTime,
				cvvEdit.toStringWithoutBlank(), payRequest.oid_userno};
		new SignResultTask(this, activity, payInfo, signedMessage, signedCode)
				.executeTask(request);
	}

	/**
	 * Reads one-character flags from the bank parameter string: '1' at index 6 shows the CVV row
	 * and '1' at index 5 shows the valid-date row, while a null or too-short string hides the
	 * affected row. For example "0000011" shows both rows and returns true; "000001" shows only
	 * the date row and returns false. The return value reflects the CVV flag alone.
	 */
	private boolean updateRowVisibility(String para) {
		boolean isDebtCard = false;

		if (para != null && para.length() >= 7 && para.charAt(6) == '1') {
			cvvLayout.setVisibility(View.VISIBLE);
			isDebtCard = true;
		} else {
			cvvLayout.setVisibility(View.GONE);
		}

		if (para != null && para.length() >= 6 && para.charAt(5) == '1') {
			validLayout.setVisibility(View.VISIBLE);
		} else {
			validLayout.setVisibility(View.GONE);
		}

		return isDebtCard;
	}

	/**
	 * 获取产品的详细信息
	 * 
	 * @param bankid    	银行编号
	 */
	private void loadRepaymentDetails(String bankid) {
		// The reply reaches detailList through ProductListTask.onAgreementList.
		new ProductListTask(this, activity, null, payInfo, bankid, true).executeTask(new String[0]);
	}

	/**
	 * Called with the binary_help string from SignResultTask. When its character at index 4 is
	 * '1', shows the phone state icon with the help-hint drawable and shows the help text. Empty
	 * input or any other flag leaves both views untouched; this method never hides them.
	 */
	void applyHelpHint(String help) {
		if (CommonUtils.isEmpty(help)) {
			return;
		}
		Drawable drawable = CommonUtils.getDrawable(activity, "ll_help_hint");

		if (help.length() > 4 && help.charAt(4) == '1') {
			phoneStateImage.setVisibility(View.VISIBLE);
			phoneStateImage.setImageDrawable(drawable);
			helpView.setVisibility(View.VISIBLE);
		}
	}

	private void initViews() {
		
		repaymentLayout = (LinearLayout) (findView(Res.Id.REPAYMENT_LAYOUT));
		traderName = (TextView) (findView(Res.Id.TRADER_NAME));
		acctName = (TextView) (findView(Res.Id.ACCT_NAME));
		idNo = (TextView) (findView(Res.Id.ID_NO));
		bankNo = (TextView) (findView(Res.Id.BANK_NO));
		if (null != payRequest) {
			acctName.setText(CommonUtils.formatAcctName(payRequest.acct_name));
			idNo.setText(CommonUtils.formatIdNo(payRequest.id_no));
			bankNo.setText(CommonUtils.formatBankNo(payRequest.bank_no));
		}
		cardTypeLabel = (TextView) (findView(Res.Id.CARD_TYPE));
		if (null != signCardMode) {
			String labelterm = "";
			// Card type "0" is labelled debit; any other value is labelled credit.
			if (signCardMode.cardtype.equals("0")) {
				labelterm = "  借记卡";
			} else {
				labelterm = "  信用卡";
			}
			cardTypeLabel.setText(signCardMode.bankname + labelterm);
		}

		phoneEdit = (PhoneNumberEdit) (findView(Res.Id.PHONE_EDIT));
		phoneEdit.setProxy(this);

		captchaEdit = (CAPTCHAEdit) (findView(Res.Id.CAPTCHA_EDIT));
		captchaEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		captchaEdit.setProxy(this);
		// 下一步按钮
		nextButton = (Button) (findView(Res.Id.NEXT_BUTTON));
		submitButton = (Button) (findView(Res.Id.SUBMIT_BUTTON));

		nextButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		
		cvvLayout = (LinearLayout) (findView(Res.Id.CVV_LAYOUT));
		validLayout = (LinearLayout) (findView(Res.Id.VALID_LAYOUT));
		// Must run after both row layouts are found, because updateNextState and isInputValid
		// decide by these visibilities.
		updateRowVisibility(signCardMode != null ? signCardMode.bank_para : null);// 检查是否需要打开此控件
		cvvEdit = (CVVEdit) (findView(Res.Id.CVV_EDIT));
		cvvEdit.setProxy(this);
		validTimeView = (ValidTimeTextView) (findView(Res.Id.VALID_TIME_VIEW));
		validTimeView.setProxy(this);
		validTimeView.setValidTime(2000, 1);
		//手机状态指示图标
		phoneStateImage = (PhoneStateImageView) (findView(Res.Id.PHONE_STATE_IMAGE));
		phoneStateImage.setProxy(this);
		//(产品买卖详细)
		detailLink = (TextView) (findView(Res.Id.DETAIL_LINK));
		detailLink.setOnClickListener(this);
		//验证码说明 
		helpView = (HelpTextView) (findView(Res.Id.HELP_VIEW));
		helpView.setProxy(this);
		// 设置基础友情提示信息。
		helpView.setBasicInfo(payInfo.getBasicInfo());
		// 设置基础提示对话框。
		helpView.setBaseDialog(baseDialog);
		updatePayHint();//支付提示文字
		updateTraderName();//商户名称
	}
	
	//支付提示文字
	private void updatePayHint() {
		// Product "7" hides the repayment row. Product "6" with a non-empty repayment plan hides
		// it as well.
		if (payRequest != null && payRequest.pay_product.equals("7")) {
			// 不显示还款计划
			repaymentLayout.setVisibility(View.GONE);
		}else 
			if (payRequest != null
					&& payRequest.pay_product.equals("6")
					&& !TextUtils.isEmpty(payRequest.repayment_plan)) {
				repaymentLayout.setVisibility(View.GONE);
				SpannableString planHint = new SpannableString(
						Res.Str.REPAYMENT_PLAN_HINT);
				planHint.setSpan(new ForegroundColorSpan(CommonUtils
						.getColor(activity, "ll_stand_blue_color")), 0,
						planHint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

		// Products 1, 4, 6 and 7 get the product wording for the detail link, while others or a
		// missing request get the default. The colour span starts at index 2, so the first two
		// characters keep their normal colour.
		SpannableString detailText = new SpannableString(
				(payInfo.getPayRequest() != null && (payInfo.getPayRequest().pay_product.equals("1")
						|| payInfo.getPayRequest().pay_product.equals("4")
						|| payInfo.getPayRequest().pay_product.equals("6") || payInfo
						.getPayRequest().pay_product.equals("7"))) ? Res.Str.DETAIL_LINK_PRODUCT
						: Res.Str.DETAIL_LINK_DEFAULT);
		detailText.setSpan(new ForegroundColorSpan(CommonUtils
				.getColor(activity, "ll_stand_blue_color")), 2, detailText.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		detailLink.setText(detailText);
	}
	
	//商户名称
	private void updateTraderName() {
		// Nothing changes unless both signCardMode and payRequest exist. Product "6" hides the
		// repayment row and leaves the trader name unset.
		if (signCardMode != null && payRequest != null) {
			if ("6".equals(payRequest.pay_product)) {
				repaymentLayout.setVisibility(View.GONE);
			} else {
				traderName.setText(signCardMode.name_trader);
			}
		}
	}
	
	private void checkPayProduct() {
		if (payInfo.getPayRequest() != null)
			payInfo.getPayRequest().getPay_product().equals("6");
	}
	
	/**
	 * Submit is enabled only when the visible fields pass isInputValid and the blank-stripped
	 * captcha is not empty.
	 */
	final void updateSubmitState() {
		String signedCode = captchaEdit.toStringWithoutBlank();
		if (isInputValid() && !CommonUtils.isEmpty(signedCode)) {
			submitButton.setEnabled(true);
		} else {
			submitButton.setEnabled(false);
		}
	}

	/**
	 * Unlike isInputValid, this enables next only after the countdown finishes; while it runs,
	 * control falls through to disabling. 8 is View.GONE, so a hidden phone field enables the
	 * button with no checks. If the date row shows and the CVV row is hidden, a valid phone and a
	 * non-empty date are required; if both show, a 3-character CVV is also required; if both are
	 * hidden, only a valid phone is required.
	 */
	final void updateNextState() {

		String phoneNumber = phoneEdit.toStringWithoutBlank();
		String cvv = cvvEdit.toStringWithoutBlank();
		String validTime = validTimeView.toStringWithoutBlank();
		if (smsTimer.isFinish()) {
			// 手机视图隐藏的
			if (8 == phoneEdit.getVisibility()) {
				nextButton.setEnabled(true);
				return;
			} else if (validLayout.getVisibility() == View.VISIBLE
					&& cvvLayout.getVisibility() == View.GONE) {
				if (InputValidator.isValidPhone(phoneNumber) && !CommonUtils.isEmpty(validTime)) {
					nextButton.setEnabled(true);
					return;
				}
			} else if (validLayout.getVisibility() == View.VISIBLE
					&& cvvLayout.getVisibility() == View.VISIBLE) {
				if (InputValidator.isValidPhone(phoneNumber) && cvv.length() == 3
						&& !CommonUtils.isEmpty(validTime)) {
					nextButton.setEnabled(true);
					return;
				}
			} else if (validLayout.getVisibility() == View.GONE
					&& cvvLayout.getVisibility() == View.GONE) {
				if (InputValidator.isValidPhone(phoneNumber)) {
					nextButton.setEnabled(true);
					return;
				}
			} else {
				// Reached when the date row is hidden and the CVV row is not, including when it
				// shows; the button keeps its current state.
				return;
			}
		}
		nextButton.setEnabled(false);
	}

	/**
	 * Checks only fields whose rows are visible, using the same combinations as updateNextState.
	 * It adds the case of a hidden date row with a visible CVV row, which needs a valid phone and
	 * a 3-character CVV. A phone field in state 8 (GONE) passes outright. Any row state other than
	 * VISIBLE or GONE, such as INVISIBLE, fails.
	 */
	private boolean isInputValid() {

		String phoneNumber = phoneEdit.toStringWithoutBlank();
		String cvv = cvvEdit.toStringWithoutBlank();
		String validTime = validTimeView.toStringWithoutBlank();

		if (8 == phoneEdit.getVisibility()) {
			return true;
		} else if (validLayout.getVisibility() == View.VISIBLE
				&& cvvLayout.getVisibility() == View.GONE) {
			return InputValidator.isValidPhone(phoneNumber)
					&& !CommonUtils.isEmpty(validTime);
		} else if (validLayout.getVisibility() == View.VISIBLE
				&& cvvLayout.getVisibility() == View.VISIBLE) {
			return InputValidator.isValidPhone(phoneNumber)
					&& cvv.length() == 3 && !CommonUtils.isEmpty(validTime);
		} else if (validLayout.getVisibility() == View.GONE
				&& cvvLayout.getVisibility() == View.GONE) {
			if (InputValidator.isValidPhone(phoneNumber)) {
				return true;
			} else {
				return false;
			}
		} else if (validLayout.getVisibility() == View.GONE
				&& cvvLayout.getVisibility() == View.VISIBLE) {
			return InputValidator.isValidPhone(phoneNumber)
					&& cvv.length() == 3;
		} else {
			return false;
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			}
		};
	};

	/**
	 * Tick text is ignored; only the finish event matters, since that is when the next button may
	 * become enabled.
	 */
	SendSmsTimeCount.OnTimeTick timeTickListener = new SendSmsTimeCount.OnTimeTick() {
		@Override
		public void timeTick(String text) {

		}

		@Override
		public void timeFinish() {
			updateNextState();
		}
	};

	@Override
	public void onPause() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public void onActivityResult(int reqcode, int rescode, Intent data) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return false;
	}

	@Override
	public void onCaptchaTextChanged(Editable s) {
		String codestr = s.toString();
		if (!CommonUtils.isEmpty(codestr) && codestr.length() == 3) {
			validTimeView.selectDate();
		}
	}

	/**
	 * Focus moves to the captcha field only when the raw text is exactly 13 characters long,
	 * counted without stripping blanks.
	 */
	@Override
	public void onPhoneTextChanged(Editable s) {
		if (!CommonUtils.isEmpty(s.toString())) {
			if (s.length() == 13) {
				// focus captcha edittext
				KeyboardUtils.requestFocus(captchaEdit);
			} 
		}
	}

	@Override
	public void hideHeader(Bundle bundle) {
		findView(Res.Id.HEADER).setVisibility(View.GONE);
	}
	
	/**
	 * Ends a running countdown early; updateNextState enables next only once isFinish reports
	 * true.
	 */
	@Override
	public void stopTimer() {
		if (!smsTimer.isFinish()) {
			smsTimer.finish();
		}
	}
	
	@Override
	public void postMessage(int what) {
		handler.obtainMessage(what).sendToTarget();
	}
	
	@Override
	public void focusPhoneInput() {
		KeyboardUtils.requestFocus(phoneEdit);
	}

	@Override
	public BankItem getBankItem() {
		return bankItem;
	}

	/**
	 * Next re-validates the fields and sends an empty code and message. Submit needs a non-empty
	 * captcha and sends it with the sign message. The detail link shows detailList, which is still
	 * null if the product list has not arrived.
	 */
	@Override
	public void onClick(View v) {
		
		if (v == nextButton) {
			if (isInputValid()) {
				submitVerification("", "");
			}

		} else if (v == submitButton) {
			String signCode = captchaEdit.toStringWithoutBlank();
			if (signCode.length() > 0) {
				submitVerification(signCode,Res.Str.SIGN_MESSAGE);
			}
		} else if (v == detailLink) {
			AgreementHelper.show(activity, payInfo, detailList);
		} 

	}

}
