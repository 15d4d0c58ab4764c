/*
 * The binding step of the login flow. The user types an email address or a phone number, the input
 * is checked locally, and the server's bindCheck endpoint then decides whether LoginActivity moves
 * on to LoginFilterFragment or to RegisterAndBinDingFragment. newInstance puts the LoginBuildBean
 * into the arguments and stores the listener in a static field. loadArguments reads the bean back,
 * initViews binds the widgets and prefills the phone field from the bean, and initData caches the
 * host activity and applies the starting input mode. The switch button flips useEmail and
 * updateInputMode swaps the visible field, while the next button runs submitAccount.
 */
package com.talnono.znm.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.protocol.BaseBean;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.znm.activity.LoginActivity;
import com.talnono.znm.bean.BindCheckBean;
import com.talnono.znm.bean.LoginBuildBean;
import com.talnono.znm.loginutil.CheckLoginRule;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.CustomClearEditText;
import com.talnono.znm.widget.ProgressDialog;

public class LoginBindingFragment extends BaseFragment implements View.OnClickListener{

	private CustomClearEditText emailEditText, phoneEditText;
	private TextView numberText, changeButton, nextButton;

	private boolean useEmail;

	private Context context;
	private LoginActivity loginActivity;

	private ProtocolRequest<BindCheckBean> bindCheckRequest;

	//上一个页面带过来的参数
	private LoginBuildBean buildBean;
	/**
	 * Static, so each newInstance call replaces it for every instance; the most recent listener is
	 * the one passed on to the following fragments.
	 */
	private static UserManager.LoginListener listener; 
	public LoginBindingFragment() {
	}

	public static LoginBindingFragment newInstance(LoginBuildBean loginBuildBean,UserManager.LoginListener listener) {
		LoginBindingFragment.listener = listener;
		LoginBindingFragment filterFragment = new LoginBindingFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("build_bean", loginBuildBean);
		filterFragment.setArguments(bundle);
		return filterFragment;
	}

	/**
	 * @param v 需要获取焦点的新View
	 */
	public static void showKeyboard(final View v) {

		// 展示键盘弹窗
		v.post(new Runnable() {
			// Posting defers the request until the view's queued work runs, after the focus change
			// made by updateInputMode.
			public void run() {
				InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_login_and_binding;
	}

	/**
	 * 绑定
	 */
	public void submitAccount(final View view) {

		String inputAccount = "";
		if(useEmail){
			inputAccount = emailEditText.getText().toString();
		}else{
			inputAccount = phoneEditText.getText().toString();
		}
		// The bean is updated before validation, so even an empty or badly formed entry overwrites
		// user_account and sets update_status to 4.
		buildBean.user_account = inputAccount;
		buildBean.update_status = 4;

		if (TextUtils.isEmpty(inputAccount)) {
			ToastUtil.show(context, useEmail?"请输入邮箱":"请输入手机号");
			return;
		}
		if (useEmail) {
			// 2-有效邮箱
			if (2 != CheckLoginRule.getLoginType(inputAccount)) {
				ToastUtil.show(context, "邮箱格式错误");
				return;
			}
		} else {
			// 输入非邮箱时，格式必须正确
			if (1 != CheckLoginRule.getLoginType(inputAccount)) {
				ToastUtil.show(context, "手机格式错误");
				return;
			}
		}
		//检查账号是否已绑定
		bindCheckRequest = new ProtocolRequest<BindCheckBean>(getActivity(), BindCheckBean.class, new BaseHttpQuery.OnQueryFinishListener(){

			public void handleResult(BindCheckBean t) {
				ProgressDialog.hideMe();
				// Only a response with code 1 and non-null data moves on; any other result just
				// hides the dialog and does nothing more.
				if(null != t && t.code == 1 && t.data!=null && !t.data.equals("")){
					if(!TextUtils.isEmpty(t.data.flag)){
						// The flag is compared without regard to case; any other non-empty value
						// goes to registration, and that route also passes the clicked view.
						if(t.data.flag.equalsIgnoreCase("need_bind")){//进入登录页面
							loginActivity.jumpFragment(LoginFilterFragment.newInstance(buildBean,listener));
						}else{//直接跳到注册页面
							loginActivity.jumpFragment(view,RegisterAndBinDingFragment.newInstance(buildBean,listener));
						}
					}else{
						LogUtil.i(LogUtil.out," 检查绑定返回值，返回为空");
					}
				}
			}

			@Override
			public void onError(int code, String msg) {
				ProgressDialog.hideMe();
				ToastUtil.show(context, msg);
			}

			@Override
			public void onFinish(BaseBean t) {
				// The generic result is cast to BindCheckBean and handled on the same path as a
				// direct result.
				handleResult((BindCheckBean)t);
			}
		});
		bindCheckRequest.request(ServerConfig.urlWithSuffix(String.format("userapi/bindCheck?account=%s&type=%s", Uri.encode(inputAccount),buildBean.type)));
	}

	@Override
	protected void initViews() {
		//隐藏登录图标
		findView(R.id.login_icon).setVisibility(View.GONE);
		//隐藏三方登录view
		findView(R.id.login_external_layout).setVisibility(View.GONE);
		//显示绑定文案
		findView(R.id.login_binding_text).setVisibility(View.VISIBLE);
		
		
		emailEditText = (CustomClearEditText) findView(R.id.login_email_editText);
		phoneEditText = (CustomClearEditText) findView(R.id.login_phone_editText);
		// This reads buildBean, so loadArguments must have run before initViews.
		phoneEditText.setText(buildBean.user_account);
		numberText = (TextView) findView(R.id.login_editText_number_text);
		changeButton = (TextView) findView(R.id.login_change_button);
		//为切换文字添加下划线
		changeButton.getPaint().setUnderlineText(true);
		changeButton.getPaint().setAntiAlias(true);
		nextButton = (TextView) findView(R.id.login_next_button);

		//为切换按钮添加点击事件
		changeButton.setOnClickListener(this);
		//为 next 按钮添加点击事件
		nextButton.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		//始终显示软键盘
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		context = getActivity();
		// The cast requires the host to be a LoginActivity; any other host throws
		// ClassCastException here.
		loginActivity = (LoginActivity) getActivity();
		// useEmail starts out false, so the fragment first opens in phone mode.
		updateInputMode();
	}

	@Override
	protected void loadArguments() {
		buildBean = (LoginBuildBean) getArguments().getSerializable("build_bean");
	}

	/**
	 * 更新输入模式
	 */
	public void updateInputMode() {
		// The target is chosen before the branch so the keyboard opens on whichever field ends up
		// visible.
		CustomClearEditText targetEditText = useEmail ? emailEditText : phoneEditText;
		if (useEmail) {
			emailEditText.setVisibility(View.VISIBLE);
			emailEditText.requestFocus();
			phoneEditText.setFocusable(true);
			// The number label goes with the phone field and is hidden in email mode.
			numberText.setVisibility(View.GONE);
			phoneEditText.setVisibility(View.GONE);
			changeButton.setText("使用手机");
		}else{
			phoneEditText.setVisibility(View.VISIBLE);
			phoneEditText.requestFocus();
			phoneEditText.setFocusable(true);
			numberText.setVisibility(View.VISIBLE);
			emailEditText.setVisibility(View.GONE);
			changeButton.setText("使用邮箱");
		}
		showKeyboard(targetEditText);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.login_change_button:
			// For example, false becomes true, which shows the email field and relabels the button
			// "使用手机".
			useEmail = !useEmail;
			updateInputMode();
			break;
		case R.id.login_next_button:
			submitAccount(view);
			break;
		}
	}

}
