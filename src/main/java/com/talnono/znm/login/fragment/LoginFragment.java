/*
 * Phone-and-code login screen with Weibo, QQ and WeChat entry points. The get-code button asks
 * LoginPresenter to send a code and drives a 60-second countdown through a Handler that re-posts
 * itself each second. The login button passes the phone, the code and the agreement checkbox state
 * to the presenter. Third-party taps require the checkbox and then create the matching auth
 * helper. Weibo and QQ results come back through onActivityResult, which the host activity
 * forwards here. A LoginAuthEvent that carries an openid, a nickname and a type is handed to the
 * presenter to check binding status.
 */
package com.talnono.znm.login.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ToastUtil;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.Tencent;
import com.talnono.app.R;
import com.talnono.znm.activity.QQAuthInit;
import com.talnono.znm.util.WBAuthInit;
import com.talnono.app.wxapi.WxAuthInit;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.fragment.BaseFragment;
import com.talnono.znm.login.presenter.LoginPresenter;
import com.talnono.znm.route.overlay.map_utils.AMapUtil;
import com.talnono.znm.util.InputMethodUtil;
import com.talnono.znm.util.ResourceUtils;
import com.talnono.znm.util.ViewBgUtils;

import io.rong.eventbus.EventBus;

/**
 * Description:登录页
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView getCodeText;
    private TextView passwordLoginText;
    private CheckBox protocolCheckBox;
    private TextView loginText;
    private TextView thirdLoginTitleText;
    private LinearLayout thirdLoginLayout;
    private TextView tipText;
    private View weiboIcon;
    private View qqIcon;
    private View wechatIcon;
    /**
     * Decides whether onActivityResult feeds the Weibo handler. The Weibo icon sets it true, and
     * the QQ and WeChat icons set it false.
     */
    private boolean isWeiboLogin = false;

    private LoginPresenter presenter;
    /**
     * Taken from the WBAuthInit created on a Weibo tap, and replaced on each new Weibo tap.
     */
    private SsoHandler ssoHandler;
    /**
     * Set on a QQ tap and never cleared here, so every later activity result is also offered to
     * its listener.
     */
    private QQAuthInit qqAuth;

    @Override
    protected void initViews() {
        phoneEdit = (EditText) rootView.findViewById(R.id.phone_edit);
        codeEdit = (EditText) rootView.findViewById(R.id.code_edit);
        getCodeText = (TextView) rootView.findViewById(R.id.get_code_text);
        passwordLoginText = (TextView) rootView.findViewById(R.id.password_login_text);
        loginText = (TextView) rootView.findViewById(R.id.login_text);
        protocolCheckBox = (CheckBox) rootView.findViewById(R.id.protocol_check);
        thirdLoginTitleText = (TextView) rootView.findViewById(R.id.third_login_title_text);
        thirdLoginLayout = (LinearLayout) rootView.findViewById(R.id.third_login_layout);
        tipText = (TextView) rootView.findViewById(R.id.tip_text);
        weiboIcon = rootView.findViewById(R.id.weibo_icon);
        qqIcon = rootView.findViewById(R.id.qq_icon);
        wechatIcon = rootView.findViewById(R.id.wechat_icon);
        View phoneContainerView = rootView.findViewById(R.id.phone_layout);
        View codeContainerView = rootView.findViewById(R.id.code_layout);

        View statusBarView = rootView.findViewById(R.id.container_layout);
        AndroidPlatformUtil.setPaddingTopWithStatusBar(statusBarView, false);

        //手机号码、验证码输入框控件
        Drawable originDrawable = ViewBgUtils.getDrawable(0, ContextCompat.getColor(activity, R.color.x1), AndroidPlatformUtil.dpToPx(27));
        ViewCompat.setBackground(phoneContainerView, originDrawable);
        ViewCompat.setBackground(codeContainerView, originDrawable);

        //登录
        ViewBgUtils.setShapeBg(loginText, 0, Color.WHITE, AndroidPlatformUtil.dpToPx(27));

        // Paints the root view with a fixed two-color top-to-bottom gradient.
        ViewBgUtils.setShapeBg(rootView, 0, GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.parseColor("#f537bfa9"), Color.parseColor("#9929adb6")}, 0);
    }

    @Override
    protected void initData() {
        // Registration is needed for onEvent to receive LoginAuthEvent. The guard prevents
        // registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        presenter = new LoginPresenter(activity);
        //设置协议点击事件
        presenter.setProtocolStyle(tipText);
        //未安装微信客户端不显示微信登录图标
        if (!AMapUtil.isAvilible(activity, "com.tencent.mm")) {
            wechatIcon.setVisibility(View.GONE);
        }

        //跳转输入手机号码的时候弹出键盘
        phoneEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                phoneEdit.requestFocus();
                InputMethodUtil.showKeyboard(activity, phoneEdit);
            }
        }, 500);
        getCodeText.setOnClickListener(this);
        passwordLoginText.setOnClickListener(this);
        loginText.setOnClickListener(this);
        weiboIcon.setOnClickListener(this);
        qqIcon.setOnClickListener(this);
        wechatIcon.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Weibo handler gets results only when Weibo was the last choice. The QQ listener gets
        // them whenever a QQ helper exists.
        if (ssoHandler != null && isWeiboLogin) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        if (qqAuth != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqAuth.baseUIListener);
        }
    }

    //发送验证码倒计时用
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 <= 0) {
                handler.removeCallbacksAndMessages(null);
                getCodeText.setText("重新获取");
                getCodeText.setEnabled(true);
            } else {
                getCodeText.setText(msg.arg1 + "s");
                android.os.Message newMsg = handler.obtainMessage();
                // The pre-decrement also changes the old message's field, but only the new
                // message's value n-1 is used.
                newMsg.arg1 = --msg.arg1;
                handler.sendMessageDelayed(newMsg, 1000);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_code_text:
                String phoneNum = phoneEdit.getText().toString();
                // The code request and countdown happen only for a number the presenter accepts.
                // An invalid number leaves the button enabled.
                if (presenter.accountIsValid(phoneNum)) {
                    codeEdit.requestFocus();
                    // The button stays disabled until the countdown handler reaches 0, which
                    // blocks repeat requests.
                    getCodeText.setEnabled(false);
                    presenter.requestCode(phoneNum, 1);
                    android.os.Message msg = handler.obtainMessage();
                    msg.arg1 = 60;
                    handler.sendMessage(msg);
                }
                break;
            case R.id.password_login_text:
                presenter.addFragment(1);
                break;
            case R.id.login_text:
                // The checkbox state goes to the presenter, so agreement is checked there for this
                // path rather than locally.
                presenter.loginByCode(phoneEdit.getText().toString(), codeEdit.getText().toString(), protocolCheckBox.isChecked());
                break;
            case R.id.weibo_icon:
                // Each third-party path checks agreement here and returns early, leaving the flags
                // and helpers unchanged.
                if (!protocolCheckBox.isChecked()) {
                    ToastUtil.show(activity, ResourceUtils.getString(activity.getResources(), R.string.login_protocol_tip));
                    return;
                }
                isWeiboLogin = true;
                // The SSO handler is kept so that later activity results can be handed to it.
                WBAuthInit wbAuthInit = new WBAuthInit(activity);
                ssoHandler = wbAuthInit.getmSsoHandler();
                break;
            case R.id.qq_icon:
                if (!protocolCheckBox.isChecked()) {
                    ToastUtil.show(activity, ResourceUtils.getString(activity.getResources(), R.string.login_protocol_tip));
                    return;
                }
                isWeiboLogin = false;
                // A new helper replaces any earlier one, so onActivityResult uses the latest QQ
                // listener.
                qqAuth = new QQAuthInit(activity);
                break;
            case R.id.wechat_icon:
                if (!protocolCheckBox.isChecked()) {
                    ToastUtil.show(activity, ResourceUtils.getString(activity.getResources(), R.string.login_protocol_tip));
                    return;
                }
                isWeiboLogin = false;
                WxAuthInit wxAuthInit = new WxAuthInit(activity);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_layout;
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Dropping pending countdown messages stops the handler from updating getCodeText after
        // the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 第三方授权登录成功监听的事件
     */
    public void onEvent(EventBusModel.LoginAuthEvent event) {
        // Events missing an openid, a nickname or a type are dropped without reaching the
        // presenter.
        if (TextUtils.isEmpty(event.openid) || TextUtils.isEmpty(event.nickname) || TextUtils.isEmpty(event.type)) {
            return;
        }
        presenter.checkBindStatus(event);
    }
}
