/*
 * Drives the login screens: it checks account, password and code input, shows a toast on each
 * failure, and posts the chosen login, reset, bind or third-party request through one shared login
 * helper. The server reply then either switches fragments in R.id.container or, for one-tap login,
 * enters the app directly. A successful login stores the user in ZnmApplication.userInfo and
 * UserManager, binds push and IM, posts EventBus refresh events and fetches designer info. The
 * one-tap path opens a JVerificationInterface auth page with custom views built here, and posts
 * the token it returns as login type 4. The context must be a FragmentActivity, because fragment
 * transactions and keyboard hiding cast it.
 */
package com.talnono.znm.login.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.PreLoginListener;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.designer_app.designer_bean.DesignerInfoBean;
import com.talnono.znm.activity.NewUserGuideActivity;
import com.talnono.znm.activity.SplashActivity;
import com.talnono.znm.activity.TabMainActivity;
import com.talnono.znm.activity.WebViewActivity;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.LoginBuildBean;
import com.talnono.znm.bean.LoginRegBean;
import com.talnono.znm.bean.NewUserBean;
import com.talnono.znm.login.activity.LoginActivity;
import com.talnono.znm.login.bean.VerifyCodeBean;
import com.talnono.znm.login.fragment.LoginFinishFragment;
import com.talnono.znm.login.fragment.LoginFragment;
import com.talnono.znm.login.fragment.PasswordLoginFragment;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.protocol.ZnmCachedHttpQuery;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.receiver.ZnmMainPush;
import com.talnono.znm.rongyun.utils.IMManager;
import com.talnono.znm.util.ACache;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.EncryptUtils;
import com.talnono.znm.util.InputMethodUtil;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ResourceUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.SpannableStringUtils;
import com.talnono.znm.util.VerificationUtil;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the given context for its whole lifetime. Every request except one-tap login also sends
 * the device ID as token.
 */
public class LoginPresenter {

    /**
     * Type codes for addFragment. CODE and FINISH replace the container. ACCOUNT, BIND_PHONE and
     * RESET_PASSWORD add a PasswordLoginFragment with the type as its argument.
     */
    public static final int FRAGMENT_TYPE_CODE = 0;
    public static final int FRAGMENT_TYPE_ACCOUNT = 1;
    public static final int FRAGMENT_TYPE_BIND_PHONE = 2;
    public static final int FRAGMENT_TYPE_RESET_PASSWORD = 3;
    public static final int FRAGMENT_TYPE_FINISH = 4;

    private Context context;
    /**
     * Agreement checkbox that createUIConfig places on the one-tap auth page. The page event
     * listener in quickLogin updates it, and it is cleared once a token arrives so later events
     * skip it.
     */
    private ImageView protocolCheck;
    /**
     * Sent as the type parameter. login() compares the request's type with LOGIN_TYPE_QUICK_LOGIN
     * to choose how to handle the reply.
     */
    private final String LOGIN_TYPE_PHONE = "1";
    private final String LOGIN_TYPE_EMAIL = "2";
    private final String LOGIN_TYPE_VERIFY_CODE = "3";
    private final String LOGIN_TYPE_QUICK_LOGIN = "4";
    private final int MIN_PASSWORD_LEN = 6;
    /**
     * Device ID sent as token with password, code, reset, bind and third-party requests.
     */
    private String token;
    /**
     * Becomes true once a one-tap token has been posted, which stops later auth-page results from
     * opening LoginActivity. enterApp resets it.
     */
    private boolean startLogin = false;

    public LoginPresenter(Context context) {
        this.context = context;
        token = AndroidPlatformUtil.getDeviceID(context);
    }

    public interface OnQuickLoginListener {
        void onLogin(boolean isSuccess);
    }

    /**
     * When verification is unavailable, the listener gets false at once. Otherwise it is called
     * once after init (true only for code 8000) and again after preLogin (true only for code
     * 7000), so it can receive two results.
     */
    public static void initQuickLogin(final Context context, @NonNull OnQuickLoginListener listener) {
        JVerificationInterface.setDebugMode(false);
        if (!JVerificationInterface.checkVerifyEnable(context)) {
            listener.onLogin(false);
            return;
        }
        JVerificationInterface.init(context, new RequestCallback<String>(){
            @Override
            public void onResult(int code, String msg) {
                LogUtil.i("code==" + code +" msg=="+msg);
                listener.onLogin(code == 8000);
                // preLogin starts inside the init callback whatever the init code was, and is
                // given a 5000 ms timeout.
                JVerificationInterface.preLogin(context, 5000, new PreLoginListener() {
                    @Override
                    public void onResult(int code, String message) {
                        LogUtil.i("code==" + code + " content==" + message);
                        listener.onLogin(code == 7000);
                    }
                });
            }
        });
    }

    public void addFragment(int type) {
        addFragment(type, null, null);
    }

    /**
     * Hides the keyboard, then commits with commitAllowingStateLoss, so the switch still runs when
     * a network reply arrives after the activity has saved its state.
     */
    public void addFragment(int type, String nickName, LoginBuildBean bean) {
        InputMethodUtil.hideKeyboard((Activity) context);
        FragmentTransaction ft = ((FragmentActivity)context).getSupportFragmentManager().beginTransaction();
        if (type == FRAGMENT_TYPE_FINISH) {
            ft.replace(R.id.container, LoginFinishFragment.newInstance(nickName));
        } else if (type == FRAGMENT_TYPE_CODE) {
            ft.replace(R.id.container, new LoginFragment());
        } else {
            ft.add(R.id.container, PasswordLoginFragment.newInstance(type, bean));
            ft.addToBackStack(null);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Accepts either a phone number or an email address, as judged by VerificationUtil. On failure
     * it picks one toast: empty input first, then a phone message when ConvertUtils.stringToInt
     * returns a positive value, otherwise an email message.
     */
    public boolean accountIsValid(String account) {
        boolean result = VerificationUtil.isValidTelNumber(account) || VerificationUtil.isValidEmailAddress(account);
        if (!result) {
            if (TextUtils.isEmpty(account)) {
                ToastUtil.show(context, "请先输入账号");
            } else {
                int starNum = ConvertUtils.stringToInt(account);
                if (starNum > 0) {
                    ToastUtil.show(context, "请输入正确的手机号码");
                } else {
                    ToastUtil.show(context, "请输入正确的邮箱地址");
                }
            }
        }
        return result;
    }

    /**
     * Checks run in order and stop at the first failure with a toast: account, then empty
     * password, then a password shorter than MIN_PASSWORD_LEN (6). For example, a five-character
     * password stops at the length check.
     */
    public void loginByPassword(String account, String password) {
        if(!accountIsValid(account)){
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.show(context, "请输入密码");
            return;
        }
        if (password.length() < MIN_PASSWORD_LEN) {
            ToastUtil.show(context, "密码必须至少6位");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("token", token);
        params.put("password", password);
        // Any '@' marks the account as email (type 2), otherwise phone (type 1). accountIsValid
        // has already accepted it as one of the two.
        String loginType = account.contains("@") ? LOGIN_TYPE_EMAIL : LOGIN_TYPE_PHONE;
        params.put("type", loginType);
        login("userapi/login", params);
    }

    /**
     * Runs the same checks as password login, but checks the code before the password. The type
     * sent is always phone. The reply goes through login(), so a successful reset is handled like
     * a login and ends on the finish or bind screen.
     */
    public void resetPassword(String account, String password, String code) {
        if(!accountIsValid(account)){
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(context, "请输入验证码");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.show(context, "请输入密码");
            return;
        }
        if (password.length() < MIN_PASSWORD_LEN) {
            ToastUtil.show(context, "密码必须至少6位");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        params.put("code", code);
        params.put("type", LOGIN_TYPE_PHONE);
        params.put("token", token);
        login("userapi/resetpwd", params);
    }

    /**
     * The agreement flag is checked before anything else. When accountIsValid fails it shows its
     * own toast, and a second toast follows here.
     */
    public void loginByCode(String account, String code, boolean agree) {
        if (!agree) {
            ToastUtil.show(context, ResourceUtils.getString(context.getResources(), R.string.login_protocol_tip));
            return;
        }
        if(!accountIsValid(account)){
            ToastUtil.show(context, "请输入正确的手机号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(context, "请输入验证码");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("code", code);
        params.put("token", token);
        String loginType = LOGIN_TYPE_VERIFY_CODE;
        params.put("type", loginType);
        login("userapi/login", params);
    }

    /**
     * type is sent unchanged as a query parameter. On code 1 it records whether is_new_user equals
     * "1" and posts StartEllipseTimeEvent; any other code or a network error shows the message.
     */
    public void requestCode(String account, int type){
        new ZnmHttpQuery<VerifyCodeBean>(context, VerifyCodeBean.class, new BaseHttpQuery.OnQueryFinishListener<VerifyCodeBean>() {
            @Override
            public void onFinish(VerifyCodeBean bean) {
                if(bean.code == 1){
                    if (bean.data != null) {
                        boolean isNewRegister = "1".equals(bean.data.is_new_user);
                        // The same preference is written again after one-tap login, from
                        // app_first_login.
                        PreferencesUtils.putBoolean("key_new_register_user", isNewRegister);
                    }
                    EventBus.getDefault().post(new EventBusModel.StartEllipseTimeEvent());
                } else {
                    ToastUtil.show(context, bean.msg);
                }

            }
            @Override
            public void onError(int errorCode, String message) {
                ToastUtil.show(context, message);
            }
        }).doGetQuery(ServerConfig.urlWithSuffix(String.format("userapi/getVerifyCode?account=%s&type=%s", account, type)));
    }

    /**
     * Non-quick logins pass no listener.
     */
    private void login(String url, Map<String, String> params){
        login(url, params, null);
    }

    /**
     * Shared by every credential path. With type 4 it calls the listener, stores the user, records
     * app_first_login and enters the app. Other types open the bind-phone screen when the returned
     * mobile is empty, or store the user and show the finish screen with a display name.
     */
    private void login(String url, Map<String, String> params, UserManager.OnLoginExListener listener){
        InputMethodUtil.hideKeyboard((Activity) context);
        // Read by both callbacks, so it is computed once before the request.
        boolean isQuickLogin = LOGIN_TYPE_QUICK_LOGIN.equals(params.get("type"));
        new ZnmHttpQuery<LoginRegBean>(context, LoginRegBean.class, new BaseHttpQuery.OnQueryFinishListener<LoginRegBean>() {
            @Override
            public void onFinish(LoginRegBean bean) {
                if (bean.code == 1 && bean.data != null) {
                    // Runs for every successful reply, whatever the type, as a separate request
                    // whose result goes only to preferences.
                    isNewUser();
                    if (isQuickLogin) {
                        if (listener != null) {
                            listener.onLogin(context);
                        }
                        refreshLoginStatus(bean.data);
                        boolean isNewRegister = "1".equals(bean.data.app_first_login);
                        PreferencesUtils.putBoolean("key_new_register_user", isNewRegister);
                        enterApp();
                    } else {
                        if (TextUtils.isEmpty(bean.data.mobile)) {
                            // For password and code logins, params has no openid or unionid, so
                            // the bean carries null for those fields.
                            addFragment(FRAGMENT_TYPE_BIND_PHONE, null , new LoginBuildBean(params.get("openid"), params.get("unionid"), params.get("type")));
                        } else {
                            refreshLoginStatus(bean.data);
                            addFragment(FRAGMENT_TYPE_FINISH, getNickName(bean.data), null);
                        }
                    }
                } else {
                    ToastUtil.show(context, bean.msg);
                }
            }
            @Override
            public void onError(int errorCode, String message) {
                // Only error code 0 from userapi/oauthLogin outside one-tap login opens the
                // bind-phone screen, and it passes no LoginBuildBean. Every other error shows the
                // message.
                if (errorCode == 0 && "userapi/oauthLogin".equals(url) && !isQuickLogin) {
                    addFragment(FRAGMENT_TYPE_BIND_PHONE);
                } else {
                    ToastUtil.show(context, message);
                }
            }
        }).doPostQuery(ServerConfig.urlWithSuffix(url), params);
    }

    /**
     * bean may be null, and then type, openid and unionid are not sent. The reply goes through
     * login(), so a reply with a mobile stores the user and shows the finish screen.
     */
    public void bindPhone(String account, String code, LoginBuildBean bean) {
        if(!accountIsValid(account)){
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(context, "请输入验证码");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("code", code);
        params.put("token", token);
        if(bean != null){
            params.put("type", bean.type);
            params.put("openid", bean.openid);
            params.put("unionid", bean.unionid);
        }
        login("userapi/oauthBound", params);
    }

    /**
     * bean must not be null, because its fields are read directly. unionid is sent only when
     * non-empty. Posting to userapi/oauthLogin is what lets login()'s onError route code 0 to the
     * bind screen.
     */
    public void checkBindStatus(LoginBuildBean bean) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("openid", bean.openid);
        params.put("type", bean.type);
        params.put("nickname", bean.nickname);
        params.put("icon", bean.icon);
        if(!TextUtils.isEmpty(bean.unionid)){
            params.put("unionid", bean.unionid);
        }
        login("userapi/oauthLogin", params);
    }

    /**
     * Falls back in order: real name, nickname, masked mobile, masked email, then null. For
     * example, with empty realname and nickname but a mobile set, the finish screen gets
     * EncryptUtils.encryptTelNumber of that mobile.
     */
    private String getNickName(LoginRegBean.UserInfoBean bean){
        if(!TextUtils.isEmpty(bean.realname)){
            return bean.realname;
        } else if(!TextUtils.isEmpty(bean.nickname)){
            return bean.nickname;
        } else if(!TextUtils.isEmpty(bean.mobile)){
            return EncryptUtils.encryptTelNumber(bean.mobile);
        } else if(!TextUtils.isEmpty(bean.email)){
            return EncryptUtils.encryptEmail(bean.email);
        }
        return null;
    }

    /**
     * Called only after a successful one-tap login. From the splash screen it opens tab 0 of
     * TabMainActivity, and from the guide screen it calls realEnterApp with false. In every case
     * it closes the auth page.
     */
    private void enterApp(){
        startLogin = false;
        if (context instanceof SplashActivity){
            TabMainActivity.enter(context, 0);
        } else if(context instanceof NewUserGuideActivity) {
            ((NewUserGuideActivity)context).realEnterApp(context, false);
        }
        JVerificationInterface.dismissLoginAuthActivity();
    }

    /**
     * The global userInfo and UserManager are updated before push binding, IM connect and the four
     * EventBus posts, so the user is stored before anything is notified.
     */
    private void refreshLoginStatus(LoginRegBean.UserInfoBean bean){
        ZnmApplication.userInfo = bean;
        UserManager.getInstance(context).updateLoginUserInfo(bean);
        PreferencesUtils.putString("designerApplyStatus", bean.designer_flag);
        ZnmMainPush.bindPushPlatform(context);
        IMManager.getInstance().connect(null);
        EventBus.getDefault().post(new EventBusModel.LoginEvent());
        EventBus.getDefault().post(new EventBusModel.UserUpdate());
        EventBus.getDefault().post(new EventBusModel.UpdateHomeOrder(1, true));
        EventBus.getDefault().post(new EventBusModel.CatActivityEvent());
        // Runs last and asynchronously, so designer preferences may fill in after the login events
        // have been posted.
        requestDesignerInfo();
    }

    /**
     * Uses the application context for the query and for ACache. On code 1 with data, it stores
     * the designer id and mobile, a status flag that is true for every exam_status except 6, and
     * the whole data object under designerInfo. Errors are ignored.
     */
    private void requestDesignerInfo(){
        new ZnmCachedHttpQuery<DesignerInfoBean>(context.getApplicationContext(), DesignerInfoBean.class, new BaseHttpQuery.OnQueryFinishListener<DesignerInfoBean>() {
            @Override
            public void onFinish(DesignerInfoBean bean) {
                if(bean.code == 1){
                    if (bean.data != null){
                        DesignerInfoBean.DesignerInfoData userInfo = bean.data;
                        PreferencesUtils.putString("key_designer_id", userInfo.user_id);  //登录后设计师ID也写入Preferences
                        PreferencesUtils.putString("designerTelNumber", bean.data.user_mobile);
                        PreferencesUtils.putBoolean("key_designer_status", bean.data.exam_status != 6);
                        ACache.get(context.getApplicationContext()).put("designerInfo", bean.data);
                    }
                }
            }
            @Override
            public void onError(int errorCode, String message) {

            }
        }).doGetQuery(ServerConfig.urlWithSuffix("designerapi/myInfo"));
    }

    /**
     * Returns nothing. It requests the user data for the order_first_day_free activity and keeps
     * the earlier preference when the request fails.
     */
    private void isNewUser() {
        new ZnmHttpQuery<NewUserBean>(context, NewUserBean.class, new BaseHttpQuery.OnQueryFinishListener<NewUserBean>() {
            @Override
            public void onFinish(NewUserBean bean) {
                if (bean.code == 1) {
                    NewUserBean.NewUserItemBean itemBean = bean.data;
                    if (itemBean != null) {
                        // True only when the user is both active and a target user. For example,
                        // is_active true with is_target_user false stores false.
                        PreferencesUtils.putBoolean("key_is_no_order", itemBean.is_active && itemBean.is_target_user);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String message) {
            }
        }).doGetQuery(ServerConfig.urlWithSuffix("activity/getUserData?activity_key=order_first_day_free"));
    }

    /**
     * When one-tap login is disabled app-wide, it opens LoginActivity instead. Otherwise it
     * installs the page from createUIConfig, which also creates protocolCheck, and then opens the
     * auth page.
     */
    public void quickLogin(UserManager.OnLoginExListener listener) {
        if(!ZnmApplication.quickLoginEnabled){
            context.startActivity(new Intent(context, LoginActivity.class));
            return;
        }
        JVerificationInterface.setCustomUIWithConfig(createUIConfig(), null);
        JVerificationInterface.loginAuth(context, false, new VerifyListener() {
            @Override
            public void onResult(int code, String content, String operator) {
                // content carries the login token, so only the code is logged
                LogUtil.i("code==" + code);
                // On 6000, content is posted as the login token, startLogin blocks the fallback
                // for later results, and protocolCheck is cleared. Any other code except 6002
                // opens LoginActivity and closes the auth page, unless a login has already
                // started.
                if (code == 6000) {
                    realQuickLogin(content, listener);
                    startLogin = true;
                    protocolCheck = null;
                } else if (code != 6002 && !startLogin) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                    JVerificationInterface.dismissLoginAuthActivity();
                }

            }
        }, new AuthPageEventListener() {
            @Override
            public void onEvent(int i, String s) {
                LogUtil.i("i====="+i+"s=="+s);
                // Events that arrive before the page is built, or after a token was obtained, are
                // ignored.
                if (protocolCheck == null) {
                    return;
                }
                // Events 6 and 7 swap the checkbox image. Event 8 shows the agreement tip only
                // when the view is not selected.
                if(i == 6){
                    protocolCheck.setImageResource(R.drawable.protocol_checked_icon);
                } else if( i == 7){
                    protocolCheck.setImageResource(R.drawable.protocol_unchecked_icon);
                } else if(i == 8 && !protocolCheck.isSelected()){
                    ToastUtil.show(context, ResourceUtils.getString(context.getResources(), R.string.login_protocol_tip));
                }
            }
        });
    }

    /**
     * Sends only login_token and type 4, with no device token, so login() takes the one-tap branch
     * and passes the listener on.
     */
    public void realQuickLogin(String token, UserManager.OnLoginExListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("login_token", token);
        params.put("type", LOGIN_TYPE_QUICK_LOGIN);
        login("userapi/login", params, listener);
    }

    /**
     * Builds three custom views for the SDK page: a title, a label above the number, and a bottom
     * block holding the other-login link and the agreement row. Paddings, margins and offsets go
     * through dpToPx, while text sizes and the button height are passed as plain numbers.
     */
    private JVerifyUIConfig createUIConfig(){
        JVerifyUIConfig.Builder builder = new JVerifyUIConfig.Builder();
        // A 24 dp gap used for the title's left padding and the agreement row's sides and bottom.
        int space = AndroidPlatformUtil.dpToPx(24);
        TextView titleView = new TextView(context);
        titleView.setPadding(space, AndroidPlatformUtil.dpToPx(64), 0, 0);
        titleView.setText("欢迎使用指南猫");
        titleView.setTextSize(32);
        titleView.setTextColor(Color.WHITE);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setClickable(true);

        TextView phoneView = new TextView(context);
        phoneView.setGravity(Gravity.CENTER_HORIZONTAL);
        phoneView.setText("本机号码");
        phoneView.setTextSize(16);
        phoneView.setTextColor(Color.WHITE);
        phoneView.setClickable(true);
        RelativeLayout.LayoutParams phoneViewLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        phoneViewLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        phoneViewLp.topMargin = AndroidPlatformUtil.dpToPx(246);
        phoneView.setLayoutParams(phoneViewLp);

        LinearLayout bottomLayout = new LinearLayout(context);
        bottomLayout.setOrientation(LinearLayout.VERTICAL);
        bottomLayout.setClickable(true);
        RelativeLayout.LayoutParams bottomLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomLayout.setLayoutParams(bottomLp);

        TextView tvLoginSelf = new TextView(context);
        tvLoginSelf.setMinHeight(AndroidPlatformUtil.dpToPx(56));
        tvLoginSelf.setGravity(Gravity.CENTER);
        tvLoginSelf.setText("其他方式登录");
        tvLoginSelf.setTextSize(16);
        tvLoginSelf.setTextColor(Color.WHITE);
        String orignText = "其他方式登录";
        SpannableStringUtils.setUnderlineSpan(tvLoginSelf, orignText, 0, orignText.length());
        // Opens the regular login screen and then closes the auth page.
        tvLoginSelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, LoginActivity.class));
                JVerificationInterface.dismissLoginAuthActivity();
            }
        });
        bottomLayout.addView(tvLoginSelf);

        LinearLayout privacyLayout = new LinearLayout(context);
        privacyLayout.setPadding(space, AndroidPlatformUtil.dpToPx(105), space, space);
        privacyLayout.setGravity(Gravity.CENTER);
        privacyLayout.setOrientation(LinearLayout.HORIZONTAL);

        // Stored in the field so quickLogin's page listener can update it. Each call to
        // createUIConfig replaces it.
        protocolCheck = new ImageView(context);
        int checkViewSize = AndroidPlatformUtil.dpToPx(28);
        int padding = AndroidPlatformUtil.dpToPx(6);
        protocolCheck.setPadding(padding, padding, padding, padding);
        protocolCheck.setImageResource(R.drawable.protocol_unchecked_icon);
        protocolCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the selected flag and passes the new state to setPrivacyState on the same
                // builder that built the config.
                protocolCheck.setSelected(!protocolCheck.isSelected());
                builder.setPrivacyState(protocolCheck.isSelected());
            }
        });
        privacyLayout.addView(protocolCheck, new LinearLayout.LayoutParams(checkViewSize, checkViewSize));

        TextView protocolView = new TextView(context);
        protocolView.setGravity(Gravity.CENTER_HORIZONTAL);
        protocolView.setTextSize(12);
        protocolView.setTextColor(Color.WHITE);
        setProtocolStyle(protocolView);
        privacyLayout.addView(protocolView);
        bottomLayout.addView(privacyLayout);

        // Hides the SDK navigation bar, logo and slogan so the custom views take their place. Both
        // checkbox image paths name the same resource.
        builder.setAuthBGImgPath("quick_login_bg")
                .setNavHidden(true).setLogoHidden(true)
                .setSloganHidden(true)
                .setUncheckedImgPath("onekey_login_check")
                .setCheckedImgPath("onekey_login_check")
                .setPrivacyCheckboxInCenter(true)
                .setStatusBarTransparent(true)
                .setNavReturnBtnHeight(0)
                .setLogoHeight(0).setNumFieldOffsetY(AndroidPlatformUtil.dpToPx(70))
                .setNumberSize(24)
                .setNumberColor(Color.WHITE)
                .setLogBtnHeight(54)
                .setLogBtnOffsetY(AndroidPlatformUtil.dpToPx(106))
                .setLogBtnText("一键登录")
                .setLogBtnTextSize(18)
                .setLogBtnTextColor(ContextCompat.getColor(context, R.color.z1))
                .setLogBtnImgPath("quick_login_button_bg")
                .setAppPrivacyColor(0, 0)
                .addCustomView(titleView, false, null)
                .addCustomView(phoneView, false, null)
                .addCustomView(bottomLayout, false, null);
        return builder.build();
    }

    /**
     * Makes two parts of the user_protocol string white and clickable. Six characters from the
     * first 用户 open the service agreement URL, and four characters from the last 隐私 open the
     * privacy URL. Both URLs are read from preferences at click time, and the string must contain
     * both words.
     */
    public void setProtocolStyle(TextView protocolView) {
        String orignText = protocolView.getContext().getString(R.string.user_protocol);
        if(orignText == null) {
            return;
        }
        new SpannableStringUtils.SpannableStyle().createSpan(orignText)
                .setStyle(SpannableStringUtils.TYPE_CLICK, 0, orignText.indexOf("用户"), 6, new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        WebViewActivity.enter(context, PreferencesUtils.getString("key_user_service_protocol"));
                    }
                })
                .setStyle(SpannableStringUtils.TYPE_COLOR, 0xffffffff, orignText.indexOf("用户"), 6)
                .setStyle(SpannableStringUtils.TYPE_CLICK, 0, orignText.lastIndexOf("隐私"), 4, new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        WebViewActivity.enter(context, PreferencesUtils.getString("key_user_privacy_protocol"));
                    }
                })
                .setStyle(SpannableStringUtils.TYPE_COLOR, 0xffffffff, orignText.lastIndexOf("隐私"), 4)
                .apply(protocolView);
        // Without LinkMovementMethod, the TextView does not deliver taps to its ClickableSpans.
        protocolView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
