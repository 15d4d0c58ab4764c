/*
 * Runs the second login step: it takes the account carried in a LoginBuildBean and collects either
 * a password or a verification code, then posts to the plain login endpoint or to the third-party
 * binding endpoint. setupData relies on buildBean, countDownType and loginType being set by
 * readArguments, so that must run first. When the bean has a type, a code is sent at once and only
 * the code form is shown. A shared CountDownTimerUtils timer keyed by countDownType drives the
 * resend button, and the handler resets the button when sending fails. A successful login response
 * is handed to LoginFinishFragment through the activity, together with the static callback.
 */
package com.talnono.znm.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseBean;
import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.talnono.app.R;
import com.talnono.znm.activity.LoginActivity;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.LoginBuildBean;
import com.talnono.znm.bean.LoginRegBean;
import com.talnono.znm.loginutil.CheckLoginRule;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.CountDownTimerUtils;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.CustomClearEditText;
import com.talnono.znm.widget.ProgressDialog;

import java.util.Hashtable;
import java.util.Map;

/**
 * 验证页面 ： 所有方式登陆都经过的一层验证 及 下一步跳转页面
 */

public class LoginFilterFragment extends BaseFragment implements View.OnClickListener {
	
	private LoginActivity loginActivity;
	/**
	 * Static, so each newInstance call replaces the callback seen by every instance; it is passed
	 * on unchanged to the next fragment.
	 */
	private static UserManager.LoginListener loginCallback;
	
	private CustomClearEditText passwordEditText;
	private CustomClearEditText smsEditText;
	
	private RelativeLayout passwordLayout;
	private RelativeLayout smsLayout;
	
	private ImageView passwordSwitch;
	
	private TextView titleText;
	private TextView forgetPasswordText;
	private TextView contentText;
	private TextView verificationCodeText;
	private TextView changeModeText;
	private TextView nextButton;
	private LoginBuildBean buildBean;
	private String token;
	
	/**
	 * Sent as the type query parameter of getVerifyCode: typePhone when the bean has no type,
	 * typeEmail when it has one.
	 */
	private final int typePhone = 1;
	private final int typeEmail = 4;
	/**
	 * Key for the shared countdown timer, as a string ("1" or "4"), so the plain-login and binding
	 * flows keep separate resend timers.
	 */
	private int countDownType = 1;
	/**
	 * Holds "1", "2" or "3"; values 1 and 2 mean password login, "3" means code login, and the
	 * value is also sent as the type parameter of userapi/login.
	 */
	private String loginType;
	/**
	 * When true, updateLoginMode shows the password layout; when false it shows the SMS layout.
	 */
	private boolean isCodeLoginMode = true;
	private boolean isPasswordVisible = true;
	
	private Context context;
	
	/**
	 * The bean travels in the arguments Bundle under "build_bean" and is read back in
	 * readArguments; the callback cannot be serialized, so it goes into the static field instead.
	 */
	public static LoginFilterFragment newInstance(LoginBuildBean loginBuildBean, UserManager.LoginListener callback) {
		loginCallback = callback;
		Bundle bundle = new Bundle();
		bundle.putSerializable("build_bean", loginBuildBean);
		LoginFilterFragment fragment = new LoginFilterFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_login_filter;
	}
	
	
	@Override
	protected void initViews() {
		passwordLayout = (RelativeLayout) findView(R.id.login_filter_password_layout);
		smsLayout = (RelativeLayout) findView(R.id.login_filter_sms_layout);
		
		passwordSwitch = (ImageView) findView(R.id.login_filter_passwor_switch);
		
		titleText = (TextView) findView(R.id.login_filter_title);
		forgetPasswordText = (TextView) findView(R.id.login_filter_forget_password);
		contentText = (TextView) findView(R.id.login_filter_content);
		
		verificationCodeText = (TextView) findView(R.id.login_filter_verification_code);
		changeModeText = (TextView) findView(R.id.login_filter_change_button);
		changeModeText.getPaint().setUnderlineText(true); //下划线
		changeModeText.getPaint().setAntiAlias(true);//抗锯齿
		
		nextButton = (TextView) findView(R.id.login_filter_next_button);
		
		smsEditText = (CustomClearEditText) findView(R.id.login_filter_sms_editText);
		passwordEditText = (CustomClearEditText) findView(R.id.login_filter_password_editText);
		
		forgetPasswordText.setOnClickListener(this);
		verificationCodeText.setOnClickListener(this);
		changeModeText.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		passwordSwitch.setOnClickListener(this);
	}
	
	@Override
	protected void setupData() {
		// Keeps the soft keyboard open so the focused input can be typed into straight away.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		loginActivity = (LoginActivity) getActivity();
		context = getActivity();
		// A non-null type marks the binding flow: a code is requested immediately and the code
		// form is chosen before updateLoginMode runs.
		if (buildBean.type != null) {
			sendVerifyCode();
			isCodeLoginMode = false;//这个时候显示短信登陆
		}
		updateLoginMode();
		
		// If no countdown is running for this key, the button starts clickable with its idle
		// label; otherwise the callback below sets the remaining seconds.
		if (CountDownTimerUtils.getInstance().isOver("" + countDownType)) {
			verificationCodeText.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
			verificationCodeText.setClickable(true);
			verificationCodeText.setTextColor(getResources().getColorStateList(R.color.bg_login_selected_color));
		}
		
		CountDownTimerUtils.getInstance().setOnCountDownCallBack("" + countDownType, new CountDownTimerUtils.OnCountDownCallBack() {
			@Override
			public void onCountDownCallBack(long millisUntilFinished, String account) {
				try {
					// Whole seconds left, truncated: 59500 ms gives 59 and shows "59s", while 999
					// ms gives 0 and restores the clickable button.
					int restTime = (int) (millisUntilFinished / 1000);
					if (restTime > 0) {
						// The "sent to" text is shown only when the timer's account matches this
						// bean's account, ignoring case, so a countdown started for another
						// account leaves the text empty.
						if (!TextUtils.isEmpty(account) && account.equalsIgnoreCase(buildBean.user_account)) {
							contentText.setText("\u5df2\u53d1\u9001\u9a8c\u8bc1\u7801\u5230 " + buildBean.user_account);
						} else {
							contentText.setText("");
						}
						verificationCodeText.setText(restTime + "s");
						verificationCodeText.setClickable(false);
						verificationCodeText.setTextColor(ZnmApplication.getInstance().getResources().getColor(R.color.white_60));
					} else {
						verificationCodeText.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
						verificationCodeText.setClickable(true);
						verificationCodeText.setTextColor(ZnmApplication.getInstance().getResources().getColorStateList(R.color.bg_login_selected_color));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	
	@Override
	protected void readArguments() {
		super.readArguments();
		token = ZnmApplication.getToken();
		buildBean = (LoginBuildBean) getArguments().getSerializable("build_bean");
		// Any non-null type, even an empty one, selects the binding timer key 4.
		if (buildBean.type != null) {
			countDownType = 4;
		} else {
			countDownType = 1;
		}
		// Maps the account type to the login type: a result of 1 gives "1", 2 gives "2", and
		// anything else, including -1, gives "3".
		loginType = CheckLoginRule.getLoginType(buildBean.user_account)
				== 1 ? "1" : (CheckLoginRule.getLoginType(buildBean.user_account) == 2 ? "2" : "3");
	}
	
	
	/** 获取验证码 */
	private void sendVerifyCode() {
		// While a countdown is still running for this key, no request is sent and the click is
		// ignored.
		boolean isFinished = CountDownTimerUtils.getInstance().isOver("" + countDownType);
		LogUtil.i(LogUtil.out, "shifou ==" + isFinished);
		if (isFinished) {
			int checkResult = CheckLoginRule.getLoginType(buildBean.user_account);
			// A result of -1 means the account format is rejected; the error goes to both a toast
			// and the content text, and no request is sent.
			if (-1 == checkResult) {
				ToastUtil.show(context, "\u5e10\u53f7\u683c\u5f0f\u9519\u8bef");
				contentText.setText("\u5e10\u53f7\u683c\u5f0f\u9519\u8bef");
				return;
			}
			// Picks the argument array by whether type is empty, e.g. an account with no type
			// gives account=<encoded>&type=1; the account is URI-encoded so characters such as '@'
			// or '+' survive in the query.
			String path = String.format("userapi/getVerifyCode?account=%s&type=%s",
					TextUtils.isEmpty(buildBean.type) ? new Object[]{Uri.encode(buildBean.user_account), typePhone} : new Object[]{Uri.encode(buildBean.user_account), typeEmail});
			/** 获取验证码请求*/
			ProtocolRequest<BaseProtocolBean> request = new ProtocolRequest<>(getActivity(), BaseProtocolBean.class
					, new BaseHttpQuery.OnQueryFinishListener() {
				@Override
				public void onFinish(BaseBean basicResponse) {
					onSuccess((BaseProtocolBean) basicResponse);
				}
				
				public void onSuccess(BaseProtocolBean bean) {
					// The countdown starts only on a success code of 1, so a failed send leaves
					// the button clickable.
					if (bean.code == 1) {
						ToastUtil.show(context, "\u9a8c\u8bc1\u7801\u53d1\u9001\u6210\u529f,\u8bf7\u6ce8\u610f\u67e5\u6536");
						CountDownTimerUtils.getInstance().startCountDown("" + countDownType, buildBean.user_account);
					}
				}
				
				@Override
				public void onError(int errCode, String errMsg) {
					ToastUtil.show(context, errMsg);
					// Sends what=2 so the handler resets the button and shows errMsg in the
					// content text.
					Message message = new Message();
					message.what = 2;
					message.obj = errMsg;
					handler.sendMessage(message);
				}
			});
			request.request(ServerConfig.urlWithSuffix(path));
		}
	}
	
	
	/** 用户登录或注册监听*/
	public void onLoginSuccess(LoginRegBean regBean) {
		if (regBean != null && regBean.data != null) {
			// Status 3 sends LoginFinishFragment down its animation branch, which finishes the
			// login without asking for a nickname.
			regBean.data.finish_status = 3;
			loginActivity.jumpFragment(LoginFinishFragment.newInstance(regBean.data, loginCallback));
		}
	}
	
	/** 提交登陆请求*/
	private void submitLogin() {
		Map<String, String> params = new Hashtable<>();
		CustomClearEditText editText;
		String verifyCode;
		// Login types 1 and 2 read the password field; any other value reads the SMS field.
		if (ConvertUtils.stringToInt(loginType) <= 2) {
			verifyCode = passwordEditText.getText().toString();
			editText = passwordEditText;
		} else {
			verifyCode = smsEditText.getText().toString();
			editText = smsEditText;
		}
		
		// The keyboard is hidden even when validation below rejects the input.
		hideSoftInput(editText);
		
		if (!TextUtils.isEmpty(buildBean.user_account)) {
			int checkResult = CheckLoginRule.getLoginType(buildBean.user_account);
			if (-1 == checkResult) {
				ToastUtil.show(context, "\u5e10\u53f7\u683c\u5f0f\u9519\u8bef");
				return;
			}
		}
		
		if (!TextUtils.isEmpty(verifyCode)) {
			// Code login needs at least 5 characters and password login at least 6, e.g. a code
			// "1234" or a password "abc12" is refused with a toast.
			if (!loginType.equalsIgnoreCase("1") && !loginType.equalsIgnoreCase("2")) {
				if (verifyCode.length() < 5) {
					ToastUtil.show(context, "\u9a8c\u8bc1\u7801\u683c\u5f0f\u6709\u8bef");
					return;
				}
			} else {
				if (verifyCode.length() < 6) {
					ToastUtil.show(context, "\u5bc6\u7801\u4e0d\u6b63\u786e");
					return;
				}
			}
		} else {
			// Empty input is refused with a prompt matching the mode, a password for types 1 and
			// 2, a code otherwise.
			if (loginType.equalsIgnoreCase("1") || loginType.equalsIgnoreCase("2")) {
				ToastUtil.show(context, "\u8bf7\u8f93\u5165\u5bc6\u7801");
			} else {
				ToastUtil.show(context, "\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801");
			}
			return;
		}
		
		ProtocolRequest<LoginRegBean> request = new ProtocolRequest<>(getActivity(), LoginRegBean.class
				, new BaseHttpQuery.OnQueryFinishListener() {
			@Override
			public void onFinish(BaseBean basicResponse) {
				onSuccess((LoginRegBean) basicResponse);
			}
			
			public void onSuccess(LoginRegBean bean) {
				ProgressDialog.hideMe();
				// The next step opens only for code 1 with non-null data; any other successful
				// response just closes the progress dialog.
				if (bean != null && bean.code == 1 && bean.data != null && !bean.data.equals("")) {
					onLoginSuccess(bean);
				}
			}
			
			@Override
			public void onError(int errCode, String errMsg) {
				ProgressDialog.hideMe();
				if (!TextUtils.isEmpty(errMsg)) {
					ToastUtil.show(context, errMsg);
				} else {
					ToastUtil.show(context, "\u64cd\u4f5c\u5931\u8d25");
				}
			}
		});
		String path;
		// A non-empty type means the account is being bound to a third-party identity, so the
		// verification code goes along with the openid, type and nickname from the bean.
		if (!TextUtils.isEmpty(buildBean.type)) {
			path = "userapi/oauthBound";
			// Hashtable rejects null values, so token, account, openid, type and nickname must be
			// non-null here; unionid is added only when it is non-empty.
			params.put("token", token);
			params.put("account", buildBean.user_account);
			params.put("code", verifyCode);
			params.put("openid", buildBean.openid);
			params.put("type",buildBean.type);
			params.put("nickname",buildBean.nickname);
			if (!TextUtils.isEmpty(buildBean.unionid)) {
				params.put("unionid", buildBean.unionid);
			}
			ProgressDialog.show(getActivity());
		} else {
			path = "userapi/login";
			// Types 1 and 2 send the input as password, others as code, and each case logs its own
			// analytics event.
			if (loginType.equalsIgnoreCase("1") || loginType.equalsIgnoreCase("2")) {
				params.put("password",verifyCode);
				MobclickAgent.onEvent(getActivity(),"Login_PWD");
			} else {
				params.put("code",verifyCode);
				MobclickAgent.onEvent(getActivity(),"Login_SMS");
			}
			params.put("account", buildBean.user_account);
			params.put("type", loginType);
			params.put("token",token);
			ProgressDialog.show(getActivity());
		}
		request.request(ServerConfig.urlWithSuffix(path), params);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.login_filter_forget_password:
				// Status 3 tells the next page to run the forgotten-password flow with the same
				// bean.
				buildBean.update_status = 3;//设置给下一个页面  设置为忘记密码
				loginActivity.jumpFragment(nextButton, RegisterAndBinDingFragment.newInstance(buildBean, loginCallback));
				break;
			case R.id.login_filter_verification_code:
				
				sendVerifyCode();
				break;
			case R.id.login_filter_change_button:
				// Flips between the password and code forms; updateLoginMode then recomputes
				// loginType from the new mode.
				isCodeLoginMode = !isCodeLoginMode;
				updateLoginMode();
				break;
			case R.id.login_filter_next_button:
				submitLogin();
				break;
			case R.id.login_filter_passwor_switch:
				isPasswordVisible = !isPasswordVisible;
				
				LogUtil.i(LogUtil.out," \u70b9\u51fb\u5f53\u524d\u663e\u793a\u72b6\u6001:"+isPasswordVisible);
				
				// true applies PasswordTransformationMethod, which masks the text, and false shows
				// it in plain text, each with its matching eye icon.
				if (isPasswordVisible) {
					passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
					passwordSwitch.setImageResource(R.drawable.signin_eye_unselected);
				} else {
					passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					passwordSwitch.setImageResource(R.drawable.signin_eye_selected);
				}
				
				// Changing the transformation resets the cursor, so it is moved back to the end of
				// the trimmed text.
				String pwd = passwordEditText.getText().toString().trim();
				if (!TextUtils.isEmpty(pwd)) {
					passwordEditText.setSelection(pwd.length());
				}
				break;
		}
	}
	
	public void updateLoginMode() {
		// In the binding flow only the code form is offered and the mode switch is hidden, so
		// loginType is fixed at "3".
		if (!TextUtils.isEmpty(buildBean.type)) {
			loginType = "3";
			titleText.setText(getResources().getString(R.string.in_verification_code));
			changeModeText.setVisibility(View.GONE);
			passwordLayout.setVisibility(View.GONE);
			smsLayout.setVisibility(View.VISIBLE);
			smsEditText.requestFocus();
			smsEditText.setFocusable(true);
			showSoftInput2(smsEditText);
		} else {
			titleText.setText(getResources().getString(R.string.login_text));
			changeModeText.setVisibility(View.VISIBLE);
			if (isCodeLoginMode) {
				// Recomputes the password login type from the account, as in readArguments, so
				// switching back from code mode restores 1 or 2.
				loginType = CheckLoginRule.getLoginType(buildBean.user_account)
						== 1 ? "1" : (CheckLoginRule.getLoginType(buildBean.user_account) == 2 ? "2" : "3");
				smsLayout.setVisibility(View.GONE);
				passwordLayout.setVisibility(View.VISIBLE);
				passwordEditText.requestFocus();
				passwordEditText.setFocusable(true);
				showSoftInput2(passwordEditText);
				changeModeText.setText("\u4f7f\u7528\u9a8c\u8bc1\u7801\u767b\u5f55");
				
				passwordSwitch.setImageResource(R.drawable.signin_eye_unselected);
				// Resets the flag to true to match the unselected eye icon set just above.
				isPasswordVisible = true;
			} else {
				loginType = "3";
				changeModeText.setText("\u4f7f\u7528\u5bc6\u7801\u767b\u5f55");
				smsLayout.setVisibility(View.VISIBLE);
				passwordLayout.setVisibility(View.GONE);
				smsEditText.requestFocus();
				smsEditText.setFocusable(true);
				showSoftInput2(smsEditText);
				
				isPasswordVisible = false;
			}
		}
	}
	
	//显示键盘
	public static void showSoftInput2(final View v) {
		// Posting delays the request until queued UI work has run, so the view has a chance to be
		// attached and focused before the keyboard is forced open.
		v.post(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(v,InputMethodManager.SHOW_FORCED);
			}
		});
	}
	//隐藏键盘
	public static void hideSoftInput(final View v) {
		// Uses the view's application window token, so the keyboard is closed for the whole
		// window, not only for this field.
		v.post(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				LogUtil.i(LogUtil.out,"\u5f3a\u5236\u9690\u85cf");
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			}
		});
	}
	
	/**
	 * Handles only what=2, sent from the verify-code error callback, which puts the button back in
	 * its clickable state and shows the error message.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 2:
					verificationCodeText.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
					verificationCodeText.setClickable(true);
					verificationCodeText.setTextColor(ZnmApplication.getInstance().getResources().getColorStateList(R.color.bg_login_selected_color));
					contentText.setText((String) msg.obj);
					break;
			}
		}
	};
}
