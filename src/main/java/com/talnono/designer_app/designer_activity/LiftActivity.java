/*
 * Cash-out screen. The user enters an Alipay account, an amount and an SMS code. One button
 * requests a code from the authCode endpoint, and the other posts account_type, account,
 * cash_value and code to the cashout endpoint. Both requests show a progress dialog, and their
 * replies go to SmsCodeCallback and CashOutCallback. The withdrawable amount comes from the
 * "param" extra, and a saved "alipay_num" pre-fills the account.
 */
package com.talnono.designer_app.designer_activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenderix.fdtlib.util.ToastUtil;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.prefs.PushPrefs;
import com.talnono.app.R;
import com.talnono.znm.activity.BaseActivity;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.LoginRegBean;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.api.ApiUrls;
import com.talnono.znm.widget.ProgressDialog;

import java.util.HashMap;
import java.util.Map;

public class LiftActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backButton;
	private TextView titleView;
	private EditText alipayEdit,liftAmountEdit;
	private TextView availableAmountView,sendCodeView,phoneNumberView;
	private EditText smsCodeEdit;
	private Button liftButton;
	
	private String alipayAccount,liftAmount,smsCode;
	
	/**
	 * Reused across taps; each submit overwrites the same four keys.
	 */
	private Map<String,String> liftParams = new HashMap<String, String>();
	LoginRegBean.UserInfoBean userInfo;
	private ProtocolRequest<BaseProtocolBean> sendCodeTask,liftTask;
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_lift;
	}
	@Override
	protected void getViews() {
		backButton = (ImageView) findViewById(R.id.ivLeft);
		backButton.setVisibility(View.VISIBLE);
		titleView = (TextView)findViewById(R.id.tvTitle);
		titleView.setVisibility(View.VISIBLE);
		
		View alipayTitle = findViewById(R.id.text_alipay);
		alipayEdit = (EditText) findViewById(R.id.et_alipay);
		View alipayStyle = findViewById(R.id.iv_alipay);
		
		View liftAmountTitle = findViewById(R.id.text_lift);
		View liftAmountHint = findViewById(R.id.invisible2);
		liftAmountEdit = (EditText) findViewById(R.id.et_lift);
		availableAmountView = (TextView) findViewById(R.id.tv_can_lift);
		
		View smsCodeHint = findViewById(R.id.tv_smscode_hint);
		smsCodeEdit = (EditText) findViewById(R.id.et_smscode);
		sendCodeView = (TextView) findViewById(R.id.tv_smscode);
		phoneNumberView = (TextView) findViewById(R.id.tv_phone_number);
		View tvStyle = findViewById(R.id.tv_note);
		
		liftButton = (Button) findViewById(R.id.btn_lift);
		// When a saved account exists, focus moves straight to the amount field.
		if (!TextUtils.isEmpty(PushPrefs.getString(this, "alipay_num", ""))) {
			alipayEdit.setText(PushPrefs.getString(this, "alipay_num", ""));
			alipayEdit.clearFocus();
			liftAmountEdit.requestFocus();
			smsCodeEdit.clearFocus();
		}
		ZnmApplication.getTextStyle();
		ZnmApplication.getTextStyle();
		ZnmApplication.getTextStyle();
		ZnmApplication.getTextStyle();
		ZnmApplication.getTextStyle();
		ZnmApplication.getTextStyle();
		ZnmApplication.getTextStyle();
		ZnmApplication.getTextStyle();
		ZnmApplication.getTextStyle();
		ZnmApplication.getTextStyle();
		ZnmApplication.getTextStyle();
		ZnmApplication.getTextStyle();
		ZnmApplication.getTextStyle();
	}
	@Override
	protected void initActivity() {
		userInfo = UserManager.localUserInfo;
		backButton.setOnClickListener(this);
		titleView.setText("我的收益");
		// The extra is shown verbatim after the yuan sign; a missing extra concatenates as "null".
		availableAmountView.setText("当前可提现金额:"+"\u00A5"+getIntent().getStringExtra("param"));
		
		
		sendCodeView.setOnClickListener(this);
		liftButton.setOnClickListener(this);
		
		String mobile = userInfo.mobile;
		// Keeps the first 3 and the characters from index 8 onward, so "12345678901" becomes
		// "123*****901". The mobile number must have at least 8 characters, or substring throws.
		String num = mobile.substring(0,3)+"*****"+mobile.substring(8);
		phoneNumberView.setText("验证码将发送到"+num);
		// Both requests are created once here and reused on every tap.
		sendCodeTask = new ProtocolRequest<BaseProtocolBean>(this,BaseProtocolBean.class,new SmsCodeCallback(this));
		liftTask = new ProtocolRequest<BaseProtocolBean>(this,BaseProtocolBean.class,new CashOutCallback(this));
	}
	
	@Override
	protected void initData() {
		super.initData();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivLeft:
			AndroidPlatformUtil.hideSoftInput(this);
			finish();
			break;
		case R.id.tv_smscode:
			ProgressDialog.showProgress(this);
			// The request sends no parameters of its own; focus then moves to the code field so
			// the user can type the code.
			sendCodeTask.request(ApiUrls.getUrl("designerapi/authCode"));
			alipayEdit.clearFocus();
			liftAmountEdit.clearFocus();
			smsCodeEdit.requestFocus();
			break;
		case R.id.btn_lift: //马上提现
			alipayAccount = alipayEdit.getText().toString().trim();
			liftAmount = liftAmountEdit.getText().toString().trim();
			smsCode = smsCodeEdit.getText().toString().trim();
			// Only emptiness after trimming is checked, in the order account, amount, code, and
			// only the first missing field gets a toast.
			if(TextUtils.isEmpty(alipayAccount)){
				ToastUtil.show(this, "请填写支付宝账户");
			}else if(TextUtils.isEmpty(liftAmount)){
				ToastUtil.show(this, "请填写提现金额");
			}else if(TextUtils.isEmpty(smsCode)){
				ToastUtil.show(this, "请填写验证码");
			}else{
				// account_type is always sent as "1", and the amount goes as the raw trimmed text.
				liftParams.put("account_type", 1+"");
				liftParams.put("account", alipayAccount);
				liftParams.put("cash_value", liftAmount);
				liftParams.put("code", smsCode);
				ProgressDialog.showProgress(this);
				liftTask.request(ApiUrls.getUrl("designerapi/cashout"), liftParams);
			}
			break;
		default:
			break;
		}
	}
	
}
