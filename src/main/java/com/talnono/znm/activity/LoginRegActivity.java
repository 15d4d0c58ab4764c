/*
 * Drives the sign-in screen, which switches between three panels: account-and-password login,
 * phone-and-SMS-code login, and registration. The status field names the panel that is shown.
 * Static enter overloads start the screen with intent extras and park LoginListener callbacks in
 * static fields, which refreshLogin fires once a login succeeds. Taps go through onClick to login,
 * which checks the fields, fills the string fields and sends loginQuery; its answer flows into
 * refreshLogin, which stores the user, posts EventBus updates and finishes. loadViewByStatus
 * switches on status, so status must be set, as initData does, before getViews calls it.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ToastUtil;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.talnono.znm.util.VerificationUtil;
import com.zenderix.fdtlib.prefs.PushPrefs;
import com.talnono.app.R;
import com.talnono.znm.api.ApiUrls;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.LoginRegBean;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.receiver.SmsReceiver;
import com.talnono.znm.service.ConnectionService;
import com.talnono.znm.view.NavigationBar;
import com.talnono.znm.widget.LoginEditTextView;
import com.talnono.znm.widget.ProgressDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements OnCodeClickListener so that the request-code button of each code field calls click
 * with a Handler, and that Handler is sent message 1 after the server accepts a code request.
 */
public class LoginRegActivity extends BaseActivity implements View.OnClickListener, LoginEditTextView.OnCodeClickListener {

    /**
     * Results of getTYPE, which classifies the stringPhone field: TYPE_PHONE when it matches
     * isValidTelNumber, TYPE_EMAIL when it matches isValidEmail, TYPE_NULL otherwise.
     */
    public static final int TYPE_NULL = -1;
    public static final int TYPE_PHONE = 1;
    public static final int TYPE_EMAIL = 2;
    /**
     * 进入登录注册界面
     *
     * @param context
     */
    public static void enter(Context context) {
        // Opens the password/email login panel. No listener is passed, so a listener left in the
        // static fields by an earlier enter call stays in place.
        enter(context, LoginStyle.LOGIN_PHONE_EMAIL);
    }


    /**
     * 进入登录注册界面
     *
     * @param context
     */
    public static void enter(Context context, LoginStyle style, boolean successShowToast) {
        // loginQuery's onFinish reads successShowToast back and shows the server's message only
        // when it is true. style is the int code from enumToInt, so REGISTER becomes 3.
        Intent intent = new Intent(context, LoginRegActivity.class);
        intent.putExtra("successShowToast", successShowToast);
        intent.putExtra("style", enumToInt(style));
        context.startActivity(intent);
    }


    /**
     * 进入登录注册界面
     *
     * @param context
     */
    public static void enter(Context context, LoginStyle style) {
        Intent intent = new Intent(context, LoginRegActivity.class);
        intent.putExtra("style", enumToInt(style));
        context.startActivity(intent);
    }

    /**
     * 转入登录注册界面
     *
     * @param context
     */
    public static void enter(Context context, UserManager.LoginListener... listeners) {
        Intent intent = new Intent(context, LoginRegActivity.class);
        // The list is created here only after refreshLogin has set it to null following an earlier
        // successful login. Each listener is appended, so listeners from several calls build up
        // until a login, onBackPressed or onDestroy clears them.
        if (listeners != null && loginFinishedListenerList == null) loginFinishedListenerList = new ArrayList<>();
        for (UserManager.LoginListener listener : listeners)
            loginFinishedListenerList.add(listener);
        context.startActivity(intent);
    }


    /**
     * 转入登录注册界面
     *
     * @param context
     */
    public static void enter(Context context, String tel, UserManager.LoginListener listener) {
        Intent intent = new Intent(context, LoginRegActivity.class);
        // loadViewByStatus reads tel on the first draw and copies it into each account field that
        // accepts that kind of account.
        intent.putExtra("tel", tel);
        // This is a single static slot. A later enter call with a listener replaces this one, and
        // refreshLogin calls it once and then sets it to null.
        loginFinishedListener = listener;
        context.startActivity(intent);
    }

    /**
     * 转入登录注册界面
     *
     * @param context
     */
    public static void enter(Context context, UserManager.LoginListener listener) {
        Intent intent = new Intent(context, LoginRegActivity.class);
        loginFinishedListener = listener;
        context.startActivity(intent);
    }

    /**
     * 转入登录注册界面
     *
     * @param context
     */
    public static void enter(Context context, boolean have_login, UserManager.LoginListener listener) {
        Intent intent = new Intent(context, LoginRegActivity.class);
        // When havetologin is true, back navigation changes: instead of just closing, the screen
        // clears the listeners and opens TabMainActivity, as onBackPressed shows.
        intent.putExtra("havetologin", have_login);
        loginFinishedListener = listener;
        context.startActivity(intent);
    }

    public static void enter(Context context, boolean have_login, UserManager.LoginListener listener, boolean isSwitch) {
        Intent intent = new Intent(context, LoginRegActivity.class);
        intent.putExtra("havetologin", have_login);
        // initData reads isSwitch into a field.
        intent.putExtra("isSwitch", isSwitch);
        loginFinishedListener = listener;
        context.startActivity(intent);
    }

    public static void enter(Context context, UserManager.LoginListener listener, boolean isSwitch) {
        Intent intent = new Intent(context, LoginRegActivity.class);
        intent.putExtra("isSwitch", isSwitch);
        loginFinishedListener = listener;
        context.startActivity(intent);
    }

    /**
     * Inverse of enumToInt. Any code outside 1 to 3, including -1 for a missing extra, maps to
     * NONE, which initData then replaces with LOGIN_PHONE_EMAIL.
     */
    private static LoginStyle intToEnum(int style) {
        switch (style) {
            case 1:
                return LoginStyle.LOGIN_PHONE_EMAIL;
            case 2:
                return LoginStyle.LOGIN_SMSCODE;
            case 3:
                return LoginStyle.REGISTER;
            default:
                return LoginStyle.NONE;
        }
    }

    /**
     * These codes are used in the "style" extra and in preStatus: 1, 2 and 3 for the password, SMS
     * and register styles, and -1 for NONE. So intToEnum(enumToInt(s)) gives back s for every
     * constant.
     */
    private static int enumToInt(LoginStyle style) {
        switch (style) {
            case LOGIN_PHONE_EMAIL:
                return 1;
            case LOGIN_SMSCODE:
                return 2;
            case REGISTER:
                return 3;
            default:
                return -1;
        }
    }


    /**
     * The panel currently shown. Every handler in this class switches on it, and loadViewByStatus
     * must be called after it changes to redraw.
     */
    private LoginStyle status;

    private TextView tv_login, tv_reg;

    boolean havetologin;
    private boolean isSwitch;
    /**
     * Int code of the login style that was shown before switching to REGISTER, so the login tab
     * can return to that same style. initData sets it to the starting style.
     */
    private int preStatus;
    //管理登录注册切换按钮
    private LinearLayout linear_login_pwd, linear_login_reg, linear_login_sms;
    //***************************手机号 密码登录*************************************
    LoginEditTextView tv_login_pwd_user;
    private LoginEditTextView tv_login_pwd_pwd;
    private TextView tv_login_pwd_go, tv_login_pwd_text_convert, tv_login_pwd_forget;
    //***************************手机号 密码登录*************************************


    //***************************验证码登录*************************************
    private LoginEditTextView tv_login_sms_user, tv_login_sms_pwd;
    private TextView tv_login_sms_go, tv_login_sms_text_convert;
    //***************************验证码登录*************************************
    //****************************注册*******************************
    private LoginEditTextView tv_login_reg_user, tv_login_reg_sms, tv_login_reg_pwd;
    private TextView tv_login_reg_go;
    //****************************注册*******************************
    //导航栏
    private NavigationBar navigationBar;

    /**
     * Static so that callbacks given to enter survive until the new activity instance reports a
     * login; all instances of this screen share them.
     */
    static UserManager.LoginListener loginFinishedListener;
    /**
     * Starts non-null, but refreshLogin sets it to null after calling every listener. For that
     * reason enter re-creates it, and the other users check it for null.
     */
    static List<UserManager.LoginListener> loginFinishedListenerList = new ArrayList<>();

    String orderId;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login_reg;
    }

    private SmsReceiver smsReceiver;


    @Override
    protected void getViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        if (navigationBar != null)
            navigationBar.setTitle("登录").showLeftBtn().setLeftOnClkListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AndroidPlatformUtil.hideSoftInput(LoginRegActivity.this);

                    if (!havetologin) {
                        finish();
                    } else {
                        loginFinishedListener = null;
                        if (loginFinishedListenerList != null) {
                            loginFinishedListenerList.clear();
                        }


                        // This is the same preference write, activity start and event as
                        // onBackPressed's havetologin path, so the two must be changed together.
                        PushPrefs.putBoolean(LoginRegActivity.this, "app_type_is_desiner", false);
                        Intent intent = new Intent(LoginRegActivity.this, TabMainActivity.class);
                        startActivity(intent);
                        EventBus.getDefault().post(new EventBusModel.DesignerCloseUpdate());
                        finish();
                    }
                }
            });
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_login.setOnClickListener(this);
        tv_reg = (TextView) findViewById(R.id.tv_reg);
        tv_reg.setOnClickListener(this);

        linear_login_pwd = (LinearLayout) findViewById(R.id.linear_login_pwd);
        tv_login_pwd_user = (LoginEditTextView) findViewById(R.id.tv_login_pwd_user);
        tv_login_pwd_pwd = (LoginEditTextView) findViewById(R.id.tv_login_pwd_pwd);
        tv_login_pwd_go = (TextView) findViewById(R.id.tv_login_pwd_go);
        tv_login_pwd_go.setOnClickListener(this);
        tv_login_pwd_text_convert = (TextView) findViewById(R.id.tv_login_pwd_text_convert);
        tv_login_pwd_text_convert.setOnClickListener(this);
        tv_login_pwd_forget = (TextView) findViewById(R.id.tv_login_pwd_forget);
        tv_login_pwd_forget.setOnClickListener(this);

        linear_login_sms = (LinearLayout) findViewById(R.id.linear_login_sms);
        tv_login_sms_user = (LoginEditTextView) findViewById(R.id.tv_login_sms_user);
        tv_login_sms_pwd = (LoginEditTextView) findViewById(R.id.tv_login_sms_pwd);
        tv_login_sms_go = (TextView) findViewById(R.id.tv_login_sms_go);
        tv_login_sms_go.setOnClickListener(this);
        tv_login_sms_text_convert = (TextView) findViewById(R.id.tv_login_sms_text_convert);
        tv_login_sms_text_convert.setOnClickListener(this);
        // Both code fields send their request button to click, which reads status to decide whose
        // account field supplies the number or address.
        tv_login_sms_pwd.setOnCodeClickListener(this);

        linear_login_reg = (LinearLayout) findViewById(R.id.linear_login_reg);
        tv_login_reg_user = (LoginEditTextView) findViewById(R.id.tv_login_reg_user);
        tv_login_reg_sms = (LoginEditTextView) findViewById(R.id.tv_login_reg_sms);
        tv_login_reg_sms.setOnCodeClickListener(this);
        tv_login_reg_pwd = (LoginEditTextView) findViewById(R.id.tv_login_reg_pwd);
        tv_login_reg_go = (TextView) findViewById(R.id.tv_login_reg_go);
        tv_login_reg_go.setOnClickListener(this);

        // The first draw reads the "tel" extra instead of copying from a previously shown panel.
        loadViewByStatus(true);
        ZnmApplication.refreshState();
        ZnmApplication.refreshState();
        ZnmApplication.refreshState();
        ZnmApplication.refreshState();
        ZnmApplication.refreshState();
        ZnmApplication.refreshState();
        ZnmApplication.refreshState();
        ZnmApplication.refreshState();
    }

    /**
     * A login completed on the forgot-password screen arrives here by EventBus and takes the same
     * success path as a normal login, which also finishes this screen.
     */
    public void onEvent(EventBusModel.ForgetPWDUpdate event){
        //来自忘记密码界面的登录
        refreshLogin(event.bean);
    }

    /**
     * The panel that loadViewByStatus drew last. On later calls its account field is the source
     * that gets copied into the new panel.
     */
    private LoginStyle first = LoginStyle.NONE;
    private String tel;

    private void loadViewByStatus(boolean isFirst) {
        if (!isFirst) {
            switch (first) {
                case LOGIN_PHONE_EMAIL:
                    tel = tv_login_pwd_user.getText();
                    break;
                case LOGIN_SMSCODE:
                    tel = tv_login_sms_user.getText();
                    break;
                case REGISTER:
                    tel = tv_login_reg_user.getText();
                    break;

                case NONE:
                    break;
            }
        } else {
            tel = getIntent().getStringExtra("tel");
        }

        if (!TextUtils.isEmpty(tel)) {
            // isValidTelNumber needs a non-null string for Pattern.matches, and the empty check
            // above keeps null away from it.
            if (isValidTelNumber(tel)) {
                tv_login_sms_user.setText(tel);
                tv_login_pwd_user.setText(tel);
                tv_login_reg_user.setText(tel);
            } else if (isValidEmail(tel)) {
                tv_login_sms_user.setText("");
                tv_login_pwd_user.setText(tel);
                tv_login_reg_user.setText(tel);
            } else {
                tv_login_sms_user.setText("");
                tv_login_pwd_user.setText("");
                tv_login_reg_user.setText("");
            }
        } else {
            tel = "";
            tv_login_sms_user.setText("");
            tv_login_pwd_user.setText("");
            tv_login_reg_user.setText("");
        }


        // The request strings are reset so that nothing from the previous panel is sent.
        // stringPhone keeps the copied account, and stringType is later overwritten by click for
        // each panel.
        stringPhone = tel;
        stringSMSCode = "";
        stringPWD = "";
        stringDeviceToken = ZnmApplication.getDeviceToken();
        stringLoginType = "";
        stringRegType = "";
        stringType = "1";

        tv_login_pwd_pwd.setText("");
        tv_login_sms_pwd.setText("");
        tv_login_reg_sms.setText("");
        tv_login_reg_pwd.setText("");

        // A NONE status draws nothing and leaves first unchanged.
        switch (status) {
            case LOGIN_PHONE_EMAIL:
                navigationBar.setTitle("登录");

                tv_login.setBackgroundResource(R.drawable.login_left_select_ff00c8d7);
                tv_login.setTextColor(Color.WHITE);
                tv_reg.setBackgroundResource(R.drawable.login_right_unselect_ff00c8d7);
                tv_reg.setTextColor(Color.parseColor("#00c8d7"));

                linear_login_pwd.setVisibility(View.VISIBLE);
                linear_login_reg.setVisibility(View.GONE);
                linear_login_sms.setVisibility(View.GONE);

                tv_login_pwd_user.requestFocus();
                tv_login_sms_user.clearFocus();
                tv_login_reg_user.clearFocus();
                first = LoginStyle.LOGIN_PHONE_EMAIL;
                break;
            case REGISTER:
                navigationBar.setTitle("注册");

                tv_login.setBackgroundResource(R.drawable.login_left_unselect_ff00c8d7);
                tv_login.setTextColor(Color.parseColor("#00c8d7"));
                tv_reg.setBackgroundResource(R.drawable.login_right_select_ff00c8d7);
                tv_reg.setTextColor(Color.WHITE);

                // These two fields are made visible on every register draw.
                tv_login_reg_sms.setVisibility(View.VISIBLE);
                tv_login_reg_pwd.setVisibility(View.VISIBLE);

                tv_login_pwd_user.clearFocus();
                tv_login_sms_user.clearFocus();
                tv_login_reg_user.requestFocus();
                linear_login_pwd.setVisibility(View.GONE);
                linear_login_reg.setVisibility(View.VISIBLE);
                linear_login_sms.setVisibility(View.GONE);
                first = LoginStyle.REGISTER;
                break;
            case LOGIN_SMSCODE:
                navigationBar.setTitle("登录");

                tv_login.setBackgroundResource(R.drawable.login_left_select_ff00c8d7);
                tv_login.setTextColor(Color.WHITE);
                tv_reg.setBackgroundResource(R.drawable.login_right_unselect_ff00c8d7);
                tv_reg.setTextColor(Color.parseColor("#00c8d7"));

                linear_login_pwd.setVisibility(View.GONE);
                linear_login_reg.setVisibility(View.GONE);
                linear_login_sms.setVisibility(View.VISIBLE);

                tv_login_pwd_user.clearFocus();
                tv_login_sms_user.requestFocus();
                tv_login_reg_user.clearFocus();
                first = LoginStyle.LOGIN_SMSCODE;
                break;
            case NONE:
                break;
        }
    }

    private String stringDeviceToken;
    private String stringType;
    private String stringPhone;
    private String stringPWD;
    private String stringLoginType;
    private String stringRegType;
    private String stringSMSCode;
    /**
     * smscodeQuery and authMailQuery are rebuilt on every click, each with its own callbacks,
     * while loginQuery is built once in initActivity.
     */
    private ProtocolRequest<BaseProtocolBean> smscodeQuery;
    private ProtocolRequest<LoginRegBean> loginQuery;

    // 请求进行中时为false，防止重复提交
    boolean canLogin = true;

    /**
     * Builds and sends the request for the panel that is shown. Each failed check shows a toast,
     * moves focus to the offending field and returns with canLogin still true. Only when every
     * check passes is the progress dialog shown and canLogin cleared; loginQuery's onFinish or
     * onError sets it back.
     */
    private void login() {
        if (canLogin) {
            Map<String, String> params = new HashMap<>();

            // getTYPE reads the stringPhone field, so each branch below assigns it from the
            // panel's field before calling getTYPE.
            stringPhone = "";
            stringSMSCode = "";
            stringPWD = "";
            stringDeviceToken = ZnmApplication.getDeviceToken();
            stringLoginType = "";
            stringRegType = "";
            stringType = "1";

            switch (status) {

                case LOGIN_PHONE_EMAIL:
                    stringPhone = tv_login_pwd_user.getText();
                    if (stringPhone.contains("@")) {
                        stringLoginType = "2";
                    } else {
                        stringLoginType = "1";
                    }
                    stringPWD = tv_login_pwd_pwd.getText();

                    if (TextUtils.isEmpty(stringPhone)) {
                        ToastUtil.show(LoginRegActivity.this, "请输入手机/邮箱");
                        tv_login_pwd_user.requestFocus();
                        tv_login_pwd_pwd.clearFocus();
                        return;
                    } else {
                        if (TYPE_NULL == getTYPE()) {
                            ToastUtil.show(LoginRegActivity.this, "请输入有效的手机/邮箱");
                            tv_login_pwd_user.requestFocus();
                            tv_login_pwd_pwd.clearFocus();
                            return;
                        }
                    }

                    if (TextUtils.isEmpty(stringPWD)) {
                        ToastUtil.show(LoginRegActivity.this, "请输入密码");
                        tv_login_pwd_user.clearFocus();
                        tv_login_pwd_pwd.requestFocus();
                        return;
                    } else {
                        // The length limits are inclusive: 6 and 32 characters pass, while 5 and
                        // 33 fail.
                        if (stringPWD.length() < 6 || stringPWD.length() > 32) {
                            ToastUtil.show(LoginRegActivity.this, "密码长度在6-32位之间");
                            tv_login_pwd_user.clearFocus();
                            tv_login_pwd_pwd.requestFocus();
                            return;
                        }
                    }

                    params.put("account", stringPhone);
                    params.put("login_type", stringLoginType);
                    params.put("password", stringPWD);
                    params.put("device_token", stringDeviceToken);
                    ProgressDialog.show(LoginRegActivity.this);

                    // canLogin is true on this path, so this sets it to false until the answer
                    // arrives and blocks repeat taps.
                    canLogin = canLogin ? false : true;
                    loginQuery.request(ApiUrls.getUrl("userapi/login"), params);
                    break;
                case REGISTER:
                    //判断是手机号还是邮箱
                    stringPhone = tv_login_reg_user.getText();
                    // The account type is checked first, so an empty or invalid account ends in
                    // the final else with the invalid-account message. reg_type is 2 for email and
                    // 1 for phone, and both branches otherwise run the same checks.
                    if (TYPE_EMAIL == getTYPE()) {
                        stringRegType = "2";
                        stringPWD = tv_login_reg_pwd.getText();
                        stringSMSCode = tv_login_reg_sms.getText();

                        if (TextUtils.isEmpty(stringPhone)) {
                            ToastUtil.show(LoginRegActivity.this, "请输入手机/邮箱");
                            tv_login_reg_user.requestFocus();
                            tv_login_reg_sms.clearFocus();
                            tv_login_reg_pwd.clearFocus();
                            return;
                        }

                        if (TextUtils.isEmpty(stringSMSCode)) {
                            ToastUtil.show(LoginRegActivity.this, "请输入验证码");
                            tv_login_reg_user.clearFocus();
                            tv_login_reg_sms.requestFocus();
                            tv_login_reg_pwd.clearFocus();
                            return;
                        }

                        if (TextUtils.isEmpty(stringPWD)) {
                            ToastUtil.show(LoginRegActivity.this, "请输入密码");
                            tv_login_reg_user.clearFocus();
                            tv_login_reg_sms.clearFocus();
                            tv_login_reg_pwd.requestFocus();
                            return;
                        } else {
                            if (stringPWD.length() < 6 || stringPWD.length() > 32) {
                                ToastUtil.show(LoginRegActivity.this, "密码长度在6-32位之间");
                                tv_login_reg_user.clearFocus();
                                tv_login_reg_sms.clearFocus();
                                tv_login_reg_pwd.requestFocus();
                                return;
                            }

                            // The content check is left to VerificationUtil; per its message,
                            // passwords made only of digits or only of letters are refused.
                            if (!VerificationUtil.isValidPassWordContent(stringPWD)) {
                                ToastUtil.show(LoginRegActivity.this, "密码不能为纯数字或字母");
                                tv_login_reg_user.clearFocus();
                                tv_login_reg_sms.clearFocus();
                                tv_login_reg_pwd.requestFocus();
                                return;
                            }
                        }
                    } else if (TYPE_PHONE == getTYPE()) {
                        stringRegType = "1";
                        stringPWD = tv_login_reg_pwd.getText();
                        stringSMSCode = tv_login_reg_sms.getText();

                        if (TextUtils.isEmpty(stringPhone)) {
                            ToastUtil.show(LoginRegActivity.this, "请输入手机/邮箱");
                            tv_login_reg_user.requestFocus();
                            tv_login_reg_sms.clearFocus();
                            tv_login_reg_pwd.clearFocus();
                            return;
                        }

                        if (TextUtils.isEmpty(stringSMSCode)) {
                            ToastUtil.show(LoginRegActivity.this, "请输入验证码");
                            tv_login_reg_user.clearFocus();
                            tv_login_reg_sms.requestFocus();
                            tv_login_reg_pwd.clearFocus();
                            return;
                        }

                        if (TextUtils.isEmpty(stringPWD)) {
                            ToastUtil.show(LoginRegActivity.this, "请输入密码");
                            tv_login_reg_user.clearFocus();
                            tv_login_reg_sms.clearFocus();
                            tv_login_reg_pwd.requestFocus();
                            return;
                        } else {
                            if (stringPWD.length() < 6 || stringPWD.length() > 32) {
                                ToastUtil.show(LoginRegActivity.this, "密码长度在6-32位之间");
                                tv_login_reg_user.clearFocus();
                                tv_login_reg_sms.clearFocus();
                                tv_login_reg_pwd.requestFocus();
                                return;
                            }
                            if (!VerificationUtil.isValidPassWordContent(stringPWD)) {
                                ToastUtil.show(LoginRegActivity.this, "密码不能为纯数字或字母");
                                tv_login_reg_user.clearFocus();
                                tv_login_reg_sms.clearFocus();
                                tv_login_reg_pwd.requestFocus();
                                return;
                            }
                        }
                    } else {
                        ToastUtil.show(LoginRegActivity.this, "请输入有效的手机/邮箱");
                        tv_login_reg_user.requestFocus();
                        tv_login_reg_sms.clearFocus();
                        tv_login_reg_pwd.clearFocus();
                        return;
                    }
                    params.put("account", stringPhone);
                    params.put("reg_type", stringRegType);
                    params.put("password", stringPWD);
                    params.put("code", stringSMSCode);
                    params.put("device_token", stringDeviceToken);
                    ProgressDialog.show(LoginRegActivity.this);

                    canLogin = canLogin ? false : true;
                    loginQuery.request(ApiUrls.getUrl("userapi/register"), params);
                    break;
                case LOGIN_SMSCODE:
                    // SMS login always sends login_type 3 whatever the account type, and the check
                    // below rejects only accounts that are neither phone nor email.
                    stringLoginType = "3";
                    stringPhone = tv_login_sms_user.getText();
                    stringSMSCode = tv_login_sms_pwd.getText();
                    if (TextUtils.isEmpty(stringPhone)) {
                        ToastUtil.show(LoginRegActivity.this, "请输入手机号码");
                        tv_login_sms_user.requestFocus();
                        tv_login_sms_pwd.clearFocus();
                        return;
                    } else {
                        if (TYPE_NULL == getTYPE()) {
                            ToastUtil.show(LoginRegActivity.this, "请输入有效的手机/邮箱");
                            tv_login_sms_user.requestFocus();
                            tv_login_sms_pwd.clearFocus();
                            return;
                        }
                    }

                    if (TextUtils.isEmpty(stringSMSCode)) {
                        ToastUtil.show(LoginRegActivity.this, "请输入验证码");
                        tv_login_sms_user.clearFocus();
                        tv_login_sms_pwd.requestFocus();
                        return;
                    }

                    params.put("account", stringPhone);
                    params.put("login_type", stringLoginType);
                    params.put("code", stringSMSCode);
                    params.put("device_token", stringDeviceToken);
                    ProgressDialog.show(LoginRegActivity.this);

                    canLogin = canLogin ? false : true;
                    loginQuery.request(ApiUrls.getUrl("userapi/login"), params);

                    break;
                case NONE:
                    break;
            }
        }
    }

    /**
     * Classifies the stringPhone field, not an argument, so callers set stringPhone first. Phone
     * is tested before email, so a string matching both counts as a phone.
     */
    public int getTYPE() {
        if (isValidTelNumber(stringPhone)) {
            return TYPE_PHONE;
        } else if (isValidEmail(stringPhone)) {
            return TYPE_EMAIL;
        } else return TYPE_NULL;
    }

    /**
     * 邮箱验证
     *
     * @param email
     * @return
     */
    private boolean isValidEmail(String email) {
        if (null == email || "".equals(email)) return false;
        Pattern p = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");//复杂匹配
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * 手机号验证
     *
     * @param str
     * @return 验证通过返回true
     */
    private boolean isValidTelNumber(String str) {
        // Pattern.matches needs the whole string to match: an optional "+" with digits, then 1,
        // then one of 3, 4, 5, 7 or 8, then nine more digits. "13812345678" and "+8613812345678"
        // pass; "12812345678" fails on its second digit.
        return Pattern.matches("(\\+\\d+)?1[34578]\\d{9}$", str);
    }

    @Override
    public void click(final Handler handler) {
        // Picks the account and the type to send with the code request: 2 from the register panel,
        // 1 from SMS login. The password panel has no case, so stringPhone keeps whatever
        // loadViewByStatus or login last stored.
        switch (status) {

            case NONE:
                break;
            case REGISTER:
                stringPhone = tv_login_reg_user.getText();
                stringType = "2";
                tv_login_reg_user.clearFocus();
                tv_login_reg_pwd.clearFocus();
                tv_login_reg_sms.requestFocus();
                break;
            case LOGIN_SMSCODE:
                stringPhone = tv_login_sms_user.getText();
                stringType = "1";
                tv_login_sms_user.clearFocus();
                tv_login_sms_pwd.requestFocus();
                break;
        }

        // A phone number gets an SMS code request, while an email on the same button gets an
        // authentication mail instead.
        if (stringPhone != null && !TextUtils.isEmpty(stringPhone) && TYPE_PHONE == getTYPE()) {
            ProgressDialog.show(LoginRegActivity.this);
            smscodeQuery = new ProtocolRequest<>(this, BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
                @Override
                public void onFinish(BaseProtocolBean bean) {
                    // Only code 1 counts as success, and only then does the Handler get message 1.
                    // The server's message is shown in both cases.
                    if (bean != null && 1 == bean.code) {
                        ProgressDialog.dismiss();

                        if (handler != null)
                            handler.sendEmptyMessage(1);

                        ToastUtil.show(LoginRegActivity.this, bean.msg);
                    } else {
                        ProgressDialog.dismiss();
                        ToastUtil.show(LoginRegActivity.this, bean.msg);
                    }
                }

                @Override
                public void onError(int errorCode, String msg) {
                    ToastUtil.show(LoginRegActivity.this, msg);
                    ProgressDialog.dismiss();
                }
            });
            Map<String, String> smscode_params = new HashMap<>();
            smscode_params.put("mobile", stringPhone);
            smscode_params.put("type", stringType);
            smscodeQuery.request(ApiUrls.getUrl("tripapi/getsmscode"), smscode_params);
            // Listens for incoming SMS at the highest priority and writes any non-empty code into
            // the code field of the current panel; onPause unregisters the receiver.
            smsReceiver = new SmsReceiver();
            IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            filter.setPriority(Integer.MAX_VALUE);
            registerReceiver(smsReceiver, filter);
            smsReceiver.setOnReceiverMessageListener(new SmsReceiver.MessageListener() {
                @Override
                public void onReceiver(String code) {
                    if (code != null && !code.equals("")) {
                        setSMSCode(code);
                    }
                }
            });
        } else if (stringPhone != null && !TextUtils.isEmpty(stringPhone) && TYPE_EMAIL == getTYPE()) {
            ProgressDialog.show(LoginRegActivity.this);
            authMailQuery = new ProtocolRequest<>(this, BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
                @Override
                public void onFinish(BaseProtocolBean bean) {
                    if (bean != null && 1 == bean.code) {
                        ProgressDialog.dismiss();

                        if (handler != null)
                            handler.sendEmptyMessage(1);

                        ToastUtil.show(LoginRegActivity.this, bean.msg);
                    } else {
                        ProgressDialog.dismiss();
                        ToastUtil.show(LoginRegActivity.this, bean.msg);
                    }
                }

                @Override
                public void onError(int errorCode, String msg) {
                    ToastUtil.show(LoginRegActivity.this, msg);
                    ProgressDialog.dismiss();
                }
            });
            Map<String, String> smscode_params = new HashMap<>();
            // The mail request sends only the address, with no type parameter.
            smscode_params.put("email", stringPhone);
            authMailQuery.request(ApiUrls.getUrl("userapi/sendAuthMail"), smscode_params);
        } else {
            // No valid account was entered. The toast and focus follow the panel: SMS login asks
            // for a phone, while register accepts a phone or an email.
            if (status == LoginStyle.LOGIN_SMSCODE) {
                ToastUtil.show(LoginRegActivity.this, "请输入正确的手机号码");
                tv_login_sms_user.requestFocus();
                tv_login_sms_pwd.clearFocus();
            } else {
                ToastUtil.show(LoginRegActivity.this, "请输入正确的手机/邮箱");
                tv_login_reg_user.requestFocus();
                tv_login_reg_sms.clearFocus();
                tv_login_reg_pwd.clearFocus();
            }
        }
    }

    private ProtocolRequest<BaseProtocolBean> authMailQuery;

    /**
     * Writes into the code field of the current panel. In the password panel or NONE nothing is
     * written.
     */
    final void setSMSCode(String token) {
        switch (status) {
            case NONE:
                break;
            case REGISTER:
                tv_login_reg_sms.setText(token);
                break;
            case LOGIN_SMSCODE:
                tv_login_sms_pwd.setText(token);
                break;
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Needed so that onEvent receives ForgetPWDUpdate; onDestroy unregisters.
        EventBus.getDefault().register(this);
        havetologin = getIntent().getBooleanExtra("havetologin", false);
        isSwitch = getIntent().getBooleanExtra("isSwitch", false);
        // A missing style extra gives -1, which maps to NONE and is then turned into password
        // login.
        status = intToEnum(getIntent().getIntExtra("style", -1));
        if (status == LoginStyle.NONE) status = LoginStyle.LOGIN_PHONE_EMAIL;
        preStatus = enumToInt(status);
    }

    /**
     * Forces the keyboard up for the password panel's account field; initActivity posts the
     * message 500 ms after start.
     */
    private Handler hander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(tv_login_pwd_user.getEditText(), InputMethodManager.SHOW_FORCED);
        }
    };

    @Override
    public void onBackPressed() {
        AndroidPlatformUtil.hideSoftInput(this);
        // Without havetologin, a normal back closes the screen and drops the pending listeners, so
        // they are not told about a later login.
        if (!havetologin) {
            super.onBackPressed();
            loginFinishedListener = null;
            if (loginFinishedListenerList != null) {
                loginFinishedListenerList.clear();
            }
        } else {
            loginFinishedListener = null;
            if (loginFinishedListenerList != null) {
                loginFinishedListenerList.clear();
            }

            PushPrefs.putBoolean(this, "app_type_is_desiner", false);
            Intent intent = new Intent(LoginRegActivity.this, TabMainActivity.class);
            startActivity(intent);
            EventBus.getDefault().post(new EventBusModel.DesignerCloseUpdate());
            finish();
        }
    }
    boolean successShowToast;
    @Override
    public void onClick(View v) {
        // The panel switches keep preStatus current. From SMS login, the register tab sets
        // preStatus to 2, and the login tab then restores LOGIN_SMSCODE; from password login it
        // restores LOGIN_PHONE_EMAIL.
        switch (v.getId()) {
            case R.id.tv_login:
                if (status == LoginStyle.REGISTER) {
                    status = intToEnum(preStatus);
                    loadViewByStatus(false);
                }
                break;
            case R.id.tv_reg:
                if (status == LoginStyle.LOGIN_PHONE_EMAIL || status == LoginStyle.LOGIN_SMSCODE) {
                    preStatus = enumToInt(status);
                    status = LoginStyle.REGISTER;
                    loadViewByStatus(false);
                }
                break;
            case R.id.tv_login_pwd_go:
                login();
                break;
            case R.id.tv_login_pwd_text_convert:
                status = LoginStyle.LOGIN_SMSCODE;
                loadViewByStatus(false);
                break;
            case R.id.tv_login_pwd_forget:
                // The typed account goes to the reset screen as "arg"; a login finished there
                // comes back through onEvent.
                Intent intent = new Intent(this, ResetPwdActivity.class);
                intent.putExtra("arg",tv_login_pwd_user.getText());
                startActivity(intent);
                break;
            case R.id.tv_login_sms_go:
                login();
                break;
            case R.id.tv_login_sms_text_convert:
                status = LoginStyle.LOGIN_PHONE_EMAIL;
                loadViewByStatus(false);
                break;
            case R.id.tv_login_reg_go:
                login();
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        // Listeners are dropped only when the screen is destroyed, so a login finished on a screen
        // opened from here, such as the forgot-password screen, still reaches them.
        loginFinishedListener = null;
        if (loginFinishedListenerList != null) {
            loginFinishedListenerList.clear();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // unregisterReceiver throws when smsReceiver was never registered, for example when no
        // code was requested; the empty catch absorbs that.
        try {
            unregisterReceiver(smsReceiver);
            smsReceiver = null;
        } catch (Exception e) {
        }
    }

    @Override
    protected void initActivity() {
        // When orderId is set, a successful login sends the user on to that order's detail screen.
        orderId = getIntent().getStringExtra("order_id");
        hander.sendEmptyMessageDelayed(0, 500);

        // One request object serves password login, SMS login and registration; login only changes
        // the URL and the parameters.
        loginQuery = new ProtocolRequest<>(this, LoginRegBean.class, new BaseHttpQuery.OnQueryFinishListener<LoginRegBean>() {
            @Override
            public void onFinish(LoginRegBean bean) {

                // An answer without the user is a failure: show its message and let the user retry.
                if (bean.data == null) {
                    onError(bean.code, bean.msg);
                    return;
                }
                ProgressDialog.dismiss();
                // userInfo is set before refreshLogin, which calls finish. The toast, the service
                // restart and the order screen below still run, because finish only schedules the
                // close.
                ZnmApplication.userInfo = bean.data;
                refreshLogin(bean);
                Intent intent = getIntent();
                if (intent.getBooleanExtra("successShowToast", false)) {
                    ToastUtil.show(LoginRegActivity.this, bean.msg);
                }
                ConnectionService.restart();

                if (!TextUtils.isEmpty(orderId)) {
                    Intent intent1 = new Intent(LoginRegActivity.this, OrderDetailActivity.class);
                    intent1.putExtra("order_id", orderId);
                    intent1.putExtra("flowId",0);
                    startActivity(intent1);
                    finish();
                }

            }

            @Override
            public void onError(int errorCode, String msg) {
                // Also reached from onFinish when the answer has no user data; it makes the
                // buttons usable again by resetting canLogin.
                ProgressDialog.dismiss();
                ToastUtil.show(LoginRegActivity.this, msg);
                canLogin = true;
            }
        });

    }

    /**
     * Does nothing unless bean.data is present. Each pending listener is called once: the single
     * slot is cleared, and the list is set to null, which enter re-creates. A login_code of -2
     * opens SetPwdActivity before this screen finishes.
     */
    public void refreshLogin(LoginRegBean bean) {
        if (bean != null && bean.data != null) {
            UserManager.getInstance(LoginRegActivity.this).updateLoginUserInfo(bean.data);
            canLogin = true;

            if (loginFinishedListener != null) {
                loginFinishedListener.onFinished(bean.data);
                loginFinishedListener = null;
            }
            if (loginFinishedListenerList != null && loginFinishedListenerList.size() > 0) {
                for (UserManager.LoginListener listener : loginFinishedListenerList)
                    listener.onFinished(bean.data);
                loginFinishedListenerList = null;
            }
            //更新用户显示
            EventBus.getDefault().post(new EventBusModel.UserUpdate());
            EventBus.getDefault().post(new EventBusModel.UpdateOrder(true));
            //更新设计师信息
            EventBus.getDefault().post(new EventBusModel.DesignerInfoUpdate());
            EventBus.getDefault().post(new EventBusModel.BaseEventRefreshOrder());
            EventBus.getDefault().post(new EventBusModel.DesignerUpdateLogin());

            LogUtil.log("out","成功");
            EventBus.getDefault().post(new EventBusModel.UpdateHomeOrder(1));
            EventBus.getDefault().post(new EventBusModel.GetCancelOrder());
            switch (bean.data.login_code) {
                case -2:
                    startActivity(new Intent(LoginRegActivity.this, SetPwdActivity.class));
                    break;
            }

            finish();
        }
    }

    /**
     * 写上了各种状态
     */
    public enum LoginStyle {
        /**
         * The extra codes do not depend on the order of these constants; enumToInt and intToEnum
         * map each one explicitly.
         */
        NONE,
        LOGIN_PHONE_EMAIL,
        LOGIN_SMSCODE,
        REGISTER
    }
}
