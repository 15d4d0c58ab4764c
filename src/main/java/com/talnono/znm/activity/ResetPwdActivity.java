/*
 * Drives a password-reset screen: the user enters a phone number or email, asks for a verification
 * code, then submits the code together with a new password. The account text is classified by
 * getTYPE, which tries the regex in isValidTelNumber and then the one in isValidEmail. click sends
 * the code request to an SMS endpoint or a mail endpoint according to that type, and for phones
 * also registers an SMS receiver that fills the code field. onClick rechecks every field in a
 * fixed order and sends the reset through repwdQuery, which is created in initActivity, so
 * initActivity has to run before the reset button is used. On success the reply is posted on
 * EventBus and the screen closes, and onPause unregisters the SMS receiver.
 */
package com.talnono.znm.activity;

import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.znm.util.VerificationUtil;
import com.talnono.app.R;
import com.talnono.znm.api.ApiUrls;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.LoginRegBean;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.receiver.SmsReceiver;
import com.talnono.znm.view.NavigationBar;
import com.talnono.znm.widget.LoginEditTextView;
import com.talnono.znm.widget.ProgressDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import de.greenrobot.event.EventBus;

/**
 * Acts both as the click listener for the reset button and as LoginEditTextView's code-button
 * callback, so one instance handles the code request and the final submit.
 */
public class ResetPwdActivity extends BaseActivity implements View.OnClickListener, LoginEditTextView.OnCodeClickListener {

    private NavigationBar navigationBar;

    /**
     * Account and code inputs; click and onClick read them through getText rather than keeping
     * their own copies.
     */
    LoginEditTextView tv_user, tv_sms;
    private LoginEditTextView tv_pwd;
    private TextView tv_reset_go;
    private int status = -1;
    private static final int STATUS_PHONE = 1;
    private static final int STATUS_EMAIL = 2;

    private ProtocolRequest<BaseProtocolBean> authMailQuery;
    private ProtocolRequest<BaseProtocolBean> smscodeQuery;
    private ProtocolRequest<LoginRegBean> repwdQuery;
    /**
     * Snapshot of the form taken on each button press; stringAccount is also the value getTYPE
     * classifies, so it must be refreshed before getTYPE is called.
     */
    private String stringAccount, stringAccType, stringCode, stringNewPwd;
    /**
     * Shared by every press of the reset button; each press overwrites all four keys before
     * anything is sent.
     */
    private Map<String, String> map = new HashMap<>();
    /**
     * Return values of getTYPE; onClick maps them to the acc_type strings "1" and "2".
     */
    public static final int TYPE_NULL = -1;
    public static final int TYPE_PHONE = 1;
    public static final int TYPE_EMAIL = 2;
    /**
     * Created on each phone-code request and unregistered in onPause; stays null until the first
     * phone request.
     */
    private SmsReceiver smsReceiver;

    /**
     * 判断email格式是否正确
     */
    private boolean isValidEmail(String email) {

        boolean flag = false;
        // Null or empty input is rejected before any regex work.
        if (email == null || "".equals(email)) {
            return flag;
        }
        String check = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        Pattern regex = Pattern.compile(check);
        Matcher matcher = regex.matcher(email);
        flag = matcher.matches();
        return flag;
    }

    /**
     * 判断手机格式是否正确
     */
    private boolean isValidTelNumber(String telNumber) {

        // An optional + with country digits, then 1, a second digit of 3, 4, 5, 7 or 8 and nine
        // more digits; Pattern.matches anchors the whole string, so 13800000000 and +8613800000000
        // pass while 12800000000 fails on its second digit.
        String regex = "(\\+\\d+)?1[34578]\\d{9}$";
        return Pattern.matches(regex, telNumber);
    }

    /**
     * Any message, whatever its what value, forces the soft keyboard open on the account field's
     * EditText.
     */
    Handler hander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            m.showSoftInput(tv_user.getEditText(), InputMethodManager.SHOW_FORCED);
        }
    };

    /**
     * Runs when the code button inside tv_sms is tapped; the widget's handler is sent message 1
     * only when the server replies with code 1.
     */
    @Override
    public void click(final Handler handler) {
        // Focus moves to the code field so the user can type the code while the request is
        // running.
        tv_user.clearFocus();
        tv_pwd.clearFocus();
        tv_sms.requestFocus();
        stringAccount = tv_user.getText();
        if (stringAccount != null && !TextUtils.isEmpty(stringAccount) && TYPE_PHONE == getTYPE()) {

            // The dialog is dismissed on every path of the listener: on error, on success and on a
            // non-success or null reply.
            ProgressDialog.show(this);
            //请求获取验证码
            smscodeQuery = new ProtocolRequest<>(this, BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    ToastUtil.show(ResetPwdActivity.this, errorMsg);
                    ProgressDialog.dismiss();
                }

                @Override
                public void onFinish(BaseProtocolBean bean) {
                    // Only code 1 counts as success; a null reply dismisses the dialog and shows
                    // nothing.
                    if (bean != null && bean.code == 1) {
                        ProgressDialog.dismiss();
                        if (handler != null) {
                            handler.sendEmptyMessage(1);
                        }
                        ToastUtil.show(ResetPwdActivity.this, bean.msg);
                    } else {
                        ProgressDialog.dismiss();
                        if (bean != null) {
                            ToastUtil.show(ResetPwdActivity.this, bean.msg);
                        }
                    }
                }
            });
            // A fresh local map, separate from the map field, so the code request never carries
            // the reset parameters.
            Map<String, String> map = new HashMap<>();
            map.put("mobile", stringAccount);
            map.put("type", "3");
            smscodeQuery.request(ApiUrls.getUrl("tripapi/getsmscode"), map);

            //实现自动输入验证码
            smsReceiver = new SmsReceiver();
            IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            intentFilter.setPriority(Integer.MAX_VALUE);
            registerReceiver(smsReceiver, intentFilter);

            smsReceiver.setOnReceiverMessageListener(new SmsReceiver.MessageListener() {
                @Override
                public void onReceiver(String code) {

                    // Null or empty codes are ignored, leaving whatever the user has already
                    // typed.
                    if (code != null && !code.equals("")) {
                        tv_sms.setText(code);
                    }
                }
            });

        } else if (stringAccount != null && !TextUtils.isEmpty(stringAccount) && TYPE_EMAIL == getTYPE()) {

            // Same flow as the phone branch, but against the mail endpoint and with no SMS
            // auto-fill.
            ProgressDialog.show(this);
            //请求获取验证码
            authMailQuery = new ProtocolRequest<>(this, BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    ToastUtil.show(ResetPwdActivity.this, errorMsg);
                    ProgressDialog.dismiss();
                }

                @Override
                public void onFinish(BaseProtocolBean bean) {
                    if (bean != null && bean.code == 1) {
                        ProgressDialog.dismiss();
                        if (handler != null) {
                            handler.sendEmptyMessage(1);
                        }
                        ToastUtil.show(ResetPwdActivity.this, bean.msg);
                    } else {
                        ProgressDialog.dismiss();
                        if (bean != null) {
                            ToastUtil.show(ResetPwdActivity.this, bean.msg);
                        }
                    }
                }
            });
            Map<String, String> map = new HashMap<>();
            map.put("email", stringAccount);
            map.put("type", "3");
            authMailQuery.request(ApiUrls.getUrl("userapi/sendAuthMail"), map);

        } else {

            // A null, empty or unrecognised account sends focus back to the account field.
            ToastUtil.show(ResetPwdActivity.this, "请输入正确手机/邮箱");
            tv_user.requestFocus();
            tv_pwd.clearFocus();
            tv_sms.clearFocus();
        }

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_reset_pwd;
    }

    /**
     * The phone pattern is tried before the email pattern; a string matching neither gives
     * TYPE_NULL.
     */
    public int getTYPE() {

        if (isValidTelNumber(stringAccount)) {

            return TYPE_PHONE;
        } else if (isValidEmail(stringAccount)) {

            return TYPE_EMAIL;
        }
        return TYPE_NULL;
    }

    @Override
    protected void getViews() {

        //标题
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        if (navigationBar != null) {
            navigationBar.setTitle("找回密码")
                    .showLeftBtn().setLeftOnClkListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        //账号
        tv_user = (LoginEditTextView) findViewById(R.id.tv_user);
        //验证码
        tv_sms = (LoginEditTextView) findViewById(R.id.tv_sms);
        //新密码
        tv_pwd = (LoginEditTextView) findViewById(R.id.tv_pwd);
        //下一步
        tv_reset_go = (TextView) findViewById(R.id.tv_reset_go);
        tv_reset_go.setOnClickListener(this);
        //发送验证码
        tv_sms.setOnCodeClickListener(this);

        // An optional account passed in the "arg" extra pre-fills the account field.
        String arg = getIntent().getStringExtra("arg");
        if (!TextUtils.isEmpty(arg)) {
            tv_user.setText(arg);
        }

        ZnmApplication.init();
    }

    @Override
    protected void initActivity() {

        //自动弹出键盘
        hander.postDelayed(new Runnable() {
            @Override
            public void run() {
                hander.sendEmptyMessage(0);
            }
        }, 1000);

        //重置密码
        repwdQuery = new ProtocolRequest<>(this, LoginRegBean.class, new BaseHttpQuery.OnQueryFinishListener<LoginRegBean>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                ProgressDialog.dismiss();
                ToastUtil.show(ResetPwdActivity.this, errorMsg);
            }

            @Override
            public void onFinish(LoginRegBean bean) {
                ProgressDialog.dismiss();
                // Success needs code 1 and a non-null data payload; only then does the screen post
                // the returned bean on EventBus and close, while any other reply just shows its
                // message and stays open.
                if (bean != null && bean.code == 1 && bean.data != null) {

                    ToastUtil.show(ResetPwdActivity.this, bean.msg);
                    EventBus.getDefault().post(new EventBusModel.ForgetPWDUpdate(bean));
                    finish();
                } else if (bean != null) {
                    ToastUtil.show(ResetPwdActivity.this, bean.msg);
                }
            }
        });

    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reset_go:

                // All three fields are read again on each press.
                stringAccount = tv_user.getText();
                stringCode = tv_sms.getText();
                stringNewPwd = tv_pwd.getText();
                // acc_type becomes "1" for a phone, "2" for an email and empty otherwise, and the
                // empty case is caught by the second check below.
                if (TYPE_PHONE == getTYPE()) {
                    stringAccType = "1";
                } else if (TYPE_EMAIL == getTYPE()) {
                    stringAccType = "2";
                } else {
                    stringAccType = "";
                }
                // The map is filled before validation, so it can hold rejected values, but it is
                // only sent from the final branch.
                map.put("account", stringAccount);
                map.put("acc_type", stringAccType);
                map.put("code", stringCode);
                map.put("new_pwd", stringNewPwd);

                // The checks run in this order: account present, account type known, code present,
                // password present, password length, password content; the first failure shows a
                // toast, moves focus to that field and sends nothing.
                if (TextUtils.isEmpty(stringAccount)) {
                    ToastUtil.show(ResetPwdActivity.this, "请输入手机/邮箱");
                    tv_user.requestFocus();
                    tv_sms.clearFocus();
                    tv_pwd.clearFocus();
                } else if (TextUtils.isEmpty(stringAccType)) {
                    ToastUtil.show(ResetPwdActivity.this, "请正确输入手机/邮箱");
                    tv_user.requestFocus();
                    tv_sms.clearFocus();
                    tv_pwd.clearFocus();
                } else if (TextUtils.isEmpty(stringCode)) {
                    ToastUtil.show(ResetPwdActivity.this, "请输入验证码");
                    tv_user.clearFocus();
                    tv_sms.requestFocus();
                    tv_pwd.clearFocus();
                } else if (TextUtils.isEmpty(stringNewPwd)) {
                    ToastUtil.show(ResetPwdActivity.this, "请输入密码");
                    tv_user.clearFocus();
                    tv_sms.clearFocus();
                    tv_pwd.requestFocus();
                } else if (stringNewPwd.length() < 6 || stringNewPwd.length() > 32) {
                    ToastUtil.show(ResetPwdActivity.this, "密码长度在6-32位之间");
                    tv_user.clearFocus();
                    tv_sms.clearFocus();
                    tv_pwd.requestFocus();
                } else if (!VerificationUtil.isValidPassWordContent(stringNewPwd)) {
                    ToastUtil.show(ResetPwdActivity.this, "密码不能为纯数字或字母");
                    tv_user.clearFocus();
                    tv_sms.clearFocus();
                    tv_pwd.requestFocus();
                } else {
                    //请求重置密码
                    repwdQuery.request(ApiUrls.getUrl("userapi/forgetPwd"), map);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            // Whenever the screen pauses, SMS auto-fill stops until the next phone-code request;
            // the exception catch absorbs the case where no receiver was registered, as when only
            // email codes were requested.
            unregisterReceiver(smsReceiver);
            smsReceiver = null;
        } catch (Exception e) {

        }
    }
}
