/*
 * Drives the login screen, where a user either types a phone number or email address or starts a
 * third-party sign-in through QQ, Weibo or WeChat. A typed account is checked with CheckLoginRule
 * and then sent to accountRequest. The answer routes to LoginFilterFragment when the account
 * exists, or to RegisterAndBinDingFragment when it does not. OAuth data arrives as a
 * LoginAuthEvent and goes through loginWithOauth and loginRequest, ending either in
 * LoginBindingFragment or in onLoginSuccess. buildBean is the record shared by all these steps,
 * and initData must run before any submit because it creates both request objects.
 */
package com.talnono.znm.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseBean;
import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ToastUtil;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.talnono.app.R;
import com.talnono.znm.activity.QQAuthInit;
import com.talnono.znm.util.WBAuthInit;
import com.talnono.app.wxapi.WxAuthInit;
import com.talnono.znm.activity.LoginActivity;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.AccountExistBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.LoginBuildBean;
import com.talnono.znm.bean.LoginRegBean;
import com.talnono.znm.bean.NewUserBean;
import com.talnono.znm.loginutil.CheckLoginRule;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.receiver.ZnmMainPush;
import com.talnono.znm.route.overlay.map_utils.AMapUtil;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.CustomClearEditText;
import com.talnono.znm.widget.ProgressDialog;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class LoginFragment extends BaseFragment implements View.OnClickListener,
        CustomClearEditText.EditTextContentIsnull {
    private CustomClearEditText phoneInput, emailInput;
    private TextView numberText, nextButton;
    private ImageView weiboIcon, wechatIcon, qqIcon;
    private TextView changeButton;
    /**
     * False shows the phone field and true shows the email field; the change button flips it.
     */
    private boolean emailMode = false;
    /**
     * Read once in initData and sent with every OAuth login request.
     */
    private String token;
    private ProtocolRequest<LoginRegBean> loginRequest;
    private ProtocolRequest<AccountExistBean> accountRequest;
    private Context context;
    private SsoHandler weiboHandler;
    private LoginActivity loginActivity;
    private Tencent qqTencent;
    private QQAuthInit qqAuthHelper;
    /**
     * Set to true only when Weibo is chosen, and gates whether onActivityResult forwards results
     * to the Weibo SSO handler.
     */
    private boolean oauthPending = false;
    /**
     * Carries the typed account and any OAuth identity to whichever fragment comes next.
     * loginWithOauth replaces it, and clearOauthInfo wipes its OAuth fields.
     */
    private LoginBuildBean buildBean = new LoginBuildBean();
    /**
     * Static, so it is shared by every LoginFragment and outlives any one instance.
     */
    private static UserManager.LoginListener callback;

    /**
     * The listener is stored in the static field rather than in fragment arguments, so every
     * instance uses whatever the latest newInstance call supplied.
     */
    public static LoginFragment newInstance(UserManager.LoginListener l) {
        callback = l;
        return new LoginFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_and_binding;
    }

    /**
     * Sends token, openid and type, plus unionid only when it is non-empty, to userapi/oauthLogin.
     */
    public void loginWithOauth(LoginBuildBean loginBuild) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("openid", loginBuild.openid);
        params.put("type", loginBuild.type);
        if (!TextUtils.isEmpty(loginBuild.unionid)) {
            params.put("unionid", loginBuild.unionid);
        }
        // Stored before the request goes out so that loginRequest's handler can pass this same
        // OAuth identity to LoginBindingFragment.
        buildBean = loginBuild;
        loginRequest.request(ServerConfig.urlWithSuffix("userapi/oauthLogin"), params);
    }

    /**
     * A response without data is ignored. Otherwise the method binds push, saves the user in
     * UserManager, ZnmApplication and the designer-flag preference, then notifies the callback and
     * posts two refresh events. It ends by calling checkIsNewUser(true), which finishes the
     * activity once hasOrder answers.
     */
    public void onLoginSuccess(LoginRegBean response) {
        if (response == null || response.data == null) return;
        ZnmMainPush.bindPushPlatform(getActivity());
        UserManager.getInstance(context).updateLoginUserInfo(response.data);
        ZnmApplication.userInfo = response.data;
        PreferencesUtils.putString("designerApplyStatus", response.data.designer_flag);
        if (callback != null) {
            callback.onFinished(response.data);
        }
        EventBus.getDefault().post(new EventBusModel.UserUpdate());
        EventBus.getDefault().post(new EventBusModel.UpdateHomeOrder(1));
        checkIsNewUser(true);
    }

    /**
     * Queries userapi/hasOrder and stores key_is_new_user as true unless has_order equals "1": for
     * example "0" or null gives true. When exit is true, the host activity is finished on both
     * success and error; the nested fragment callbacks pass false, so they only update the
     * preference.
     */
    private void checkIsNewUser(boolean exit) {
        new ProtocolRequest<>(getActivity(), NewUserBean.class, new BaseHttpQuery.OnQueryFinishListener() {
            public void handleResponse(NewUserBean response) {
                if (response.code == 1 && response.data != null) {
                    PreferencesUtils.putBoolean("key_is_new_user", !"1".equals(response.data.has_order));
                }
                // The fragment may already be detached when the response arrives, so getActivity
                // can be null here.
                if (exit && getActivity()!=null) {
                    getActivity().finish();
                }
            }

            @Override
            public void onError(int code, String errmsg) {
                if (exit && getActivity()!=null) {
                    getActivity().finish();
                }
            }

            @Override
            public void onFinish(BaseBean response) {
                handleResponse((NewUserBean) response);
            }
        }).request(ServerConfig.urlWithSuffix("userapi/hasOrder"));
    }

    @Override
    protected void initViews() {
        phoneInput = (CustomClearEditText) rootView.findViewById(R.id.login_phone_editText);
        emailInput = (CustomClearEditText) rootView.findViewById(R.id.login_email_editText);
        numberText = (TextView) rootView.findViewById(R.id.login_editText_number_text);
        changeButton = (TextView) rootView.findViewById(R.id.login_change_button);
        changeButton.getPaint().setUnderlineText(true);
        changeButton.getPaint().setAntiAlias(true);
        nextButton = (TextView) rootView.findViewById(R.id.login_next_button);
        weiboIcon = (ImageView) rootView.findViewById(R.id.login_weibo);
        wechatIcon = (ImageView) rootView.findViewById(R.id.login_weichat);
        qqIcon = (ImageView) rootView.findViewById(R.id.login_qq);
        // The WeChat icon is removed when AMapUtil.isAvilible reports false for the WeChat
        // package.
        if(!AMapUtil.isAvilible(getActivity(),"com.tencent.mm")){
            wechatIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        // The cast requires the host to be a LoginActivity, whose jumpFragment the response
        // handlers call.
        loginActivity = (LoginActivity) getActivity();
        context = getActivity();
        token = ZnmApplication.getToken();
        // The order matters: listeners and input mode rely on views from initViews, and the
        // requests must exist before the next button can submit.
        setClickListeners();
        updateInputMode();
        initRequests();
    }

    @Override
    protected void registerEventBus() {
        super.registerEventBus();
        // The guard keeps the same subscriber from being registered twice if this hook runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void setClickListeners() {
        changeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        weiboIcon.setOnClickListener(this);
        wechatIcon.setOnClickListener(this);
        qqIcon.setOnClickListener(this);
        // These listeners make result copy the field's text into buildBean.user_account as it
        // changes.
        phoneInput.setEditTextContentIsnullListener(this);
        emailInput.setEditTextContentIsnullListener(this);
    }

    /**
     * Shows only the input that matches emailMode and focuses it; numberText is visible only
     * alongside the phone field.
     */
    public void updateInputMode() {
        if (emailMode) {
            //切换成邮箱模式
            emailInput.setVisibility(View.VISIBLE);
            emailInput.requestFocus();
            phoneInput.setFocusable(true);
            numberText.setVisibility(View.GONE);
            phoneInput.setVisibility(View.GONE);
            changeButton.setText("");
        } else {
            phoneInput.setVisibility(View.VISIBLE);
            phoneInput.requestFocus();
            phoneInput.setFocusable(true);
            numberText.setVisibility(View.VISIBLE);
            emailInput.setVisibility(View.GONE);
            changeButton.setText("");
        }
    }


    /**
     * Builds the two reusable requests used for the account check and the OAuth login. Each
     * handler hides the progress dialog before doing anything else.
     */
    public void initRequests() {
        accountRequest = new ProtocolRequest<>(getActivity(), AccountExistBean.class, new BaseHttpQuery.OnQueryFinishListener() {
            public void handleResponse(AccountExistBean response) {
                ProgressDialog.hideMe();
                if (response == null || response.data == null) return;
                // Once an account check succeeds, the OAuth fields from any earlier attempt are
                // cleared, so the next fragment receives only the typed account.
                clearOauthInfo();
                String isexist = response.data.is_exist;
                if (!TextUtils.isEmpty(isexist)) {
                    // An is_exist of "1" (any letter case) goes to LoginFilterFragment. Any other
                    // non-empty value sets update_status to 2 and goes to registration. An empty
                    // value leaves the screen as it is.
                    if (isexist.equalsIgnoreCase("1")) {
                        loginActivity.jumpFragment(LoginFilterFragment.newInstance(buildBean, new UserManager.LoginListener() {
                            @Override
                            public void onFinished(LoginRegBean.UserInfoBean userInfoBean) {
                                // The next fragment's success refreshes the new-user flag without
                                // finishing the activity and then forwards to the shared callback.
                                checkIsNewUser(false);
                                if (callback != null) callback.onFinished(userInfoBean);
                            }
                        }));
                    } else {
                        buildBean.update_status = 2;
                        loginActivity.jumpFragment(nextButton, RegisterAndBinDingFragment.newInstance(buildBean, new UserManager.LoginListener() {
                            @Override
                            public void onFinished(LoginRegBean.UserInfoBean userInfoBean) {
                                checkIsNewUser(false);
                                if (callback != null) callback.onFinished(userInfoBean);
                            }
                        }));
                    }
                }
            }

            @Override
            public void onError(int code, String errmsg) {
                ProgressDialog.hideMe();
                ToastUtil.show(LoginFragment.this.context, errmsg);
            }

            @Override
            public void onFinish(BaseBean response) {
                handleResponse((AccountExistBean) response);
            }
        });
        loginRequest = new ProtocolRequest<>(getActivity(), LoginRegBean.class, new BaseHttpQuery.OnQueryFinishListener() {
            public void handleResponse(LoginRegBean response) {
                ProgressDialog.hideMe();
                // Responses whose code is not 1 are dropped here without a message.
                if (response == null || response.code != 1) return;
                // A code-1 answer with no user data is treated as an unlinked OAuth identity.
                // buildBean, still holding that identity, is handed to LoginBindingFragment.
                if (response.data == null || response.data.equals("")) {//jump to bindingUserinfo
                    loginActivity.jumpFragment(LoginBindingFragment.newInstance(buildBean, new UserManager.LoginListener() {
                        @Override
                        public void onFinished(LoginRegBean.UserInfoBean userInfoBean) {
                            checkIsNewUser(false);
                            if (callback != null) callback.onFinished(userInfoBean);
                        }
                    }));
                } else {//login success
                    onLoginSuccess(response);
                    LogUtil.i("out", response.msg + "");
                }
            }

            @Override
            public void onError(int code, String errmsg) {
                ProgressDialog.hideMe();
                if (!TextUtils.isEmpty(errmsg)) {
                    ToastUtil.show(LoginFragment.this.context, errmsg);
                } else {
                    ToastUtil.show(LoginFragment.this.context, "");
                }
            }

            @Override
            public void onFinish(BaseBean response) {
                handleResponse((LoginRegBean) response);
            }
        });
    }

    public void submitAccount() {
        CustomClearEditText inputView = emailMode ? emailInput : phoneInput;
        String account = inputView.getText().toString();
        buildBean.user_account = account;
        if (TextUtils.isEmpty(account)) {
            ToastUtil.show(context, emailMode ? "" : "请输入手机号");
        } else if (emailMode && 2 != CheckLoginRule.getLoginType(account)) {
            ToastUtil.show(context, "");
        } else if (!emailMode && 1 != CheckLoginRule.getLoginType(account)) {
            ToastUtil.show(context, "手机格式错误");
        } else {
            ProgressDialog.show(context);
            String url = String.format("userapi/accountExist?account=%s", Uri.encode(account));
            accountRequest.request(ServerConfig.urlWithSuffix(url));
        }
    }

    /**
     * Only the OAuth identity is cleared; user_account and update_status keep their values.
     */
    public void clearOauthInfo() {
        buildBean.type = null;
        buildBean.openid = null;
        buildBean.unionid = null;
        buildBean.nickname = null;
        buildBean.icon = null;
    }

    /**
     * Results go to the Weibo SSO handler only while oauthPending is true. They go to Tencent's
     * static dispatcher whenever a QQ helper has been created.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i(LogUtil.out,"");
        if (weiboHandler != null && oauthPending) {
            weiboHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        if (qqTencent != null&&qqAuthHelper!=null) {
            LogUtil.i("out","腾讯开始回调:");
            Tencent.onActivityResultData(requestCode, resultCode, data, qqAuthHelper.baseUIListener);
        }
    }

    /**
     * Each OAuth branch only builds its helper and sets oauthPending, which decides where
     * onActivityResult routes results.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_next_button:
                submitAccount();
                break;
            case R.id.login_change_button:
                emailMode = !emailMode;
                updateInputMode();
                break;
            //qq
            case R.id.login_qq:
                qqAuthHelper = new QQAuthInit(getActivity());
                qqTencent=qqAuthHelper.mTencent;
                // Reset so that a Weibo handler left over from an earlier tap does not receive QQ
                // results.
                oauthPending = false;
                MobclickAgent.onEvent(getActivity(), "Login_OAuth");
                break;
            case R.id.login_weibo:
                WBAuthInit weiboAuthHelper = new WBAuthInit(getActivity());
                weiboHandler = weiboAuthHelper.getmSsoHandler();
                oauthPending = true;
                MobclickAgent.onEvent(getActivity(), "Login_OAuth");
                break;
            case R.id.login_weichat:
                new WxAuthInit(context);
                oauthPending = false;
                MobclickAgent.onEvent(getActivity(), "Login_OAuth");
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration in registerEventBus.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Logs in only when openid, nickname and type are all non-empty; icon and unionid may be
     * missing.
     */
    public void onEvent(EventBusModel.LoginAuthEvent event) {
        if (!TextUtils.isEmpty(event.openid) && !TextUtils.isEmpty(event.nickname) && !TextUtils.isEmpty(event.type)) {
            LogUtil.i("out", "进入了回调：" + event.openid + "___" + event.nickname + "_____" + event.icon + "___" + event.type);
            loginWithOauth(event);
        }
    }

    /**
     * The boolean is ignored. The text of whichever field reported is copied into
     * buildBean.user_account, and any other view id leaves it unchanged.
     */
    @Override
    public void result(boolean result, int viewId) {
        String account;
        switch (viewId) {
            case R.id.login_phone_editText:
                account = phoneInput.getText().toString();
                buildBean.user_account = account;
                break;
            case R.id.login_email_editText:
                account = emailInput.getText().toString();
                buildBean.user_account = account;
                break;
        }
        LogUtil.i(LogUtil.tag, buildBean.user_account + "");
    }

}
