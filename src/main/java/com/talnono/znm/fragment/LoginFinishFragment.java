/*
 * Runs the last login step: it receives the user info built from the login response and either
 * asks for a nickname or plays a short welcome animation, then commits the session. finish_status
 * chooses the branch, and the login page sets it to 3, which takes the animation path. The
 * nickname button goes through updateNickname, which saves a non-empty nickname on the server
 * before finishing. finishRegistration stores the user, notifies the static callback and event
 * listeners, and closes the activity.
 */
package com.talnono.znm.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseBean;
import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.znm.activity.LoginActivity;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.LoginRegBean;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.receiver.ZnmMainPush;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.CustomClearEditText;

import io.rong.eventbus.EventBus;

/**
 * 登录完成页
 */

public class LoginFinishFragment extends BaseFragment implements View.OnClickListener {
	
	private LoginActivity loginActivity;
	/**
	 * Static, set by newInstance and called once by finishRegistration with the final user info.
	 */
	private static UserManager.LoginListener loginCallback;
	private LoginRegBean.UserInfoBean userInfo;
	
	private CustomClearEditText nicknameEditText;
	
	private LinearLayout topLayout;
	private LinearLayout bottomLayout;
	
	private TextView titleText;
	private TextView contentText;
	private TextView nextButton;
	
	private ProtocolRequest<BaseProtocolBean> nicknameRequest;
	/**
	 * Milliseconds for the welcome animation: the title starts after 400 and runs 400, and the
	 * content starts after 450 and runs 400, so the finish comes at about 850 ms.
	 */
	private final int logoAnimDelay = 1000, titleAnimDuration = 400, contentAnimDuration = 400, contentAnimDelay = 450;

	
	public static LoginFinishFragment newInstance(LoginRegBean.UserInfoBean userInfo, UserManager.LoginListener callback) {
		loginCallback = callback;
		LoginFinishFragment fragment = new LoginFinishFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("build_bean", userInfo);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	//隐藏键盘
	public static void hideSoftInput(final View v) {
		v.post(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				LogUtil.i(LogUtil.out,"\u5f3a\u5236\u9690\u85cf");
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			}
		});
	}
	
	@Override
	protected int getLayoutId() {
		// The back icon is hidden here so the user cannot return to the earlier login steps.
		loginActivity = (LoginActivity) getActivity();
		if (loginActivity != null && loginActivity.loginFragmentBar != null) {
			loginActivity.loginFragmentBar.hideBackIcon();
		}
		return R.layout.fragment_login_finish;
	}
	
	@Override
	protected void initViews() {
		
		topLayout = (LinearLayout) findView(R.id.login_finish_top_layout);
		
		titleText = (TextView) findView(R.id.login_fninish_title);
		contentText = (TextView) findView(R.id.login_fninish_content);
		
		bottomLayout = (LinearLayout) findView(R.id.login_finish_bottom_layout);
		nicknameEditText = (CustomClearEditText) findView(R.id.login_finish_editText);
		nextButton = (TextView) findView(R.id.login_finish_button);
		
		nextButton.setOnClickListener(this);
		
	}
	
	@Override
	protected void setupData() {
		// 1、2 显示昵称输入框；其他状态播放欢迎动画后直接完成
		LogUtil.i(LogUtil.out, "\u72b6\u6001 mLoginBuildBean.finish_status====  " + userInfo.finish_status);
		if (userInfo.finish_status == 1) {
			// The top area is shrunk to 144 dp to make room for the nickname input shown below it.
			topLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidPlatformUtil.dpToPx(144)));
			bottomLayout.setVisibility(View.VISIBLE);
			
			titleText.setText("\u6b22\u8fce\u4f7f\u7528\u6307\u5357\u732b\u3002");
			contentText.setText("\u4e3a\u4e86\u5b9a\u5236\u5e08\u65b9\u4fbf\u4e0e\u60a8\u6c9f\u901a\uff0c\u8bf7\u8bbe\u7f6e\u5462\u79f0");
		}else if (userInfo.finish_status == 2) {
			topLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidPlatformUtil.dpToPx(144)));
			bottomLayout.setVisibility(View.VISIBLE);

			// The nickname is filled in after posting, once the view has been laid out.
			nicknameEditText.post(new Runnable() {
				@Override
				public void run() {
					nicknameEditText.setText(userInfo.nickname);
				}
			});
			
			titleText.setText("\u6b22\u8fce\u4f7f\u7528\u6307\u5357\u732b\u3002");
			contentText.setText("\u4e3a\u4e86\u5b9a\u5236\u5e08\u65b9\u4fbf\u4e0e\u60a8\u6c9f\u901a\uff0c\u8bf7\u8bbe\u7f6e\u5462\u79f0");
			
		} else {
			// With no nickname form, both texts slide up from 50 dp below and fade in, one after
			// the other.
			bottomLayout.setVisibility(View.GONE);
			contentText.setTextSize(24f);
			contentText.setPadding(0,10,0,0);
			PropertyValuesHolder pvhTitleAlpha = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);
			PropertyValuesHolder pvhRightToLeft = PropertyValuesHolder.ofFloat("translationY", AndroidPlatformUtil.dpToPx(50), 0f);
			final ObjectAnimator titleAnimator = ObjectAnimator.ofPropertyValuesHolder(titleText, pvhRightToLeft, pvhTitleAlpha);
			titleAnimator.setDuration(titleAnimDuration);
			titleAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					super.onAnimationStart(animation);
					// The title text is set only when its animation starts, so it is not seen
					// before it fades in.
					titleText.setText("\u6b22\u8fce\u4f7f\u7528\u6307\u5357\u732b\u3002");
				}
			});
			titleText.postDelayed(new Runnable() {
				@Override
				public void run() {
					titleAnimator.start();
				}
			}, titleAnimDuration);
			
			
			PropertyValuesHolder pvhContentAlpha = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);
			PropertyValuesHolder pvhRightToLeft1 = PropertyValuesHolder.ofFloat("translationY", AndroidPlatformUtil.dpToPx(50), 0f);
			final ObjectAnimator contentAnimator = ObjectAnimator.ofPropertyValuesHolder(contentText, pvhRightToLeft1, pvhContentAlpha);
			contentAnimator.setDuration(contentAnimDuration);
			contentAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					super.onAnimationStart(animation);
					// The nickname appears only when its animation starts, and finishRegistration
					// runs when that animation ends, so the page closes without user input.
					contentText.setText(userInfo.nickname);
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					finishRegistration();
				}
			});
			contentText.postDelayed(new Runnable() {
				@Override
				public void run() {
					contentAnimator.start();
				}
			}, contentAnimDelay);
		}
		// Keeps the keyboard hidden when this page opens, since the previous page forced it
		// visible.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}
	
	@Override
	protected void readArguments() {
		// Reads the same "build_bean" key that newInstance wrote, here holding the user info.
		userInfo = (LoginRegBean.UserInfoBean) getArguments().getSerializable("build_bean");
	}
	
	
	/** 更新呢称*/
	public void updateNickname() {
		final String nickname = nicknameEditText.getText().toString();
		// An empty field skips the request and finishes at once with the nickname already in
		// userInfo.
		if (!TextUtils.isEmpty(nickname)) {
			nicknameRequest = new ProtocolRequest<>(getActivity(), BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener() {
				@Override
				public void onFinish(BaseBean basicResponse) {
					onSuccess((BaseProtocolBean) basicResponse);
				}
				
				public void onSuccess(BaseProtocolBean bean) {
					// The new nickname is saved locally, broadcast, and copied into userInfo only
					// after the server returns code 1, so finishRegistration passes the updated
					// name on.
					if (bean.code == 1) {
						UserManager.getInstance(ZnmApplication.getInstance()).setNickName(nickname);
						EventBus.getDefault().post(new EventBusModel.UpdateNickName(nickname));
						
						if (userInfo != null) {
							userInfo.nickname = nickname;
						}
						finishRegistration();
					} else {
						ToastUtil.show(getActivity(), bean.msg);
					}
				}
				
				@Override
				public void onError(int errCode, String errMsg) {
					ToastUtil.show(getActivity(), errMsg);
				}
			});
			// The nickname is encoded before it is put into the URL by format.
			nicknameRequest.request(ServerConfig.urlWithSuffix(String.format(ServerConfig.SET_NICK_NAME, Uri.encode(nickname))));
		} else {
			finishRegistration();
		}
	}
	
	/**
	 * 完成注册
	 */
	public void finishRegistration() {
		// Returns early if the fragment is detached or has no user info, so no session state is
		// written and the activity is not finished.
		if (getActivity() == null || userInfo == null) return;
		ZnmMainPush.bindPushPlatform(getActivity());
		
		// The user is stored before the callback and the events fire, so listeners that read the
		// user manager see the new session.
		UserManager.getInstance(getActivity()).updateLoginUserInfo(userInfo);

		ZnmApplication.userInfo = userInfo;
		PreferencesUtils.putString("designerApplyStatus", userInfo.designer_flag);

		if (loginCallback != null) {
			loginCallback.onFinished(userInfo);
		}
		
		EventBus.getDefault().post(new EventBusModel.UserUpdate());
		EventBus.getDefault().post(new EventBusModel.UpdateHomeOrder(1));
		// Finishing the activity closes the whole login flow, including the earlier fragments.
		getActivity().finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.login_finish_button:
				updateNickname();
				break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	

	
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

		}
	};
}
