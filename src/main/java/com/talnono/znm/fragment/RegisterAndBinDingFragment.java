/*
 * Drives the verification-code step for registering, resetting a password or binding a third-party
 * login, chosen by loginBuild.update_status (2, 3 or 4). newInstance keeps the login listener in a
 * static field and the build bean in the arguments. loadArguments reads that bean and the app
 * token back, and initViews and initData both need it. initData requests a code at once and hooks
 * a countdown, keyed by the status as a string, that the send button follows. Submitting checks
 * the code and password and posts to the endpoint for the status, and handleRegisterResult sets
 * finish_status and moves to LoginFinishFragment through LoginActivity.
 */
package com.talnono.znm.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseBean;
import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.znm.activity.LoginActivity;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.LoginBuildBean;
import com.talnono.znm.bean.LoginRegBean;
import com.talnono.znm.loginutil.CheckLoginRule;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.util.CountDownTimerUtils;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.VerificationUtil;
import com.talnono.znm.view.CustomClearEditText;
import com.talnono.znm.widget.ProgressDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于第三方跳转绑定账号、输入验证码注册、重置密码第一阶段
 */

public class RegisterAndBinDingFragment extends BaseFragment implements View.OnClickListener {


    private  TextView accountHint;
    private  TextView sendCodeButton;
    private  TextView nextButton;

    private  ImageView passwordToggle;
    private  CustomClearEditText passwordInput;
    private  CustomClearEditText codeInput;
    private LoginBuildBean loginBuild;
    private  TextView titleView;
    private  ProtocolRequest<LoginRegBean> registerRequest;
    private String token;
    /**
     * Values compared with loginBuild.update_status; sendVerifyCode, initViews and
     * handleRegisterResult also compare against the same numbers written out literally.
     */
    private final int TYPE_REGISTER = 2;
    private final int TYPE_RESET_PASSWORD = 3;
    private final int TYPE_BIND_ACCOUNT = 4;
    /**
     * Starts true and onClick flips it before applying, so the first tap on the eye switches the
     * field to plain text.
     */
    private boolean passwordVisible = true;
    /**
     * Static, so each newInstance call replaces it for every instance; it is passed on unchanged
     * to LoginFinishFragment.
     */
    private static UserManager.LoginListener listener;
    /**
     * Set in submitRegistration to "1" or "2" from CheckLoginRule; for any other result it keeps
     * its earlier value, null at first.
     */
    private String accountType;
    private LoginActivity loginActivity;

    /**
     * The bean travels through the arguments Bundle as a Serializable under "build_bean", which
     * loadArguments reads back; the listener bypasses the Bundle through the static field.
     */
    public static RegisterAndBinDingFragment newInstance(LoginBuildBean loginBuild, UserManager.LoginListener cb) {
        listener = cb;
        RegisterAndBinDingFragment fragment = new RegisterAndBinDingFragment();
        Bundle b = new Bundle();
        b.putSerializable("build_bean", loginBuild);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * 重新请求验证码
     */

    private void sendVerifyCode() {
        // The countdown is keyed by the status string, e.g. "2" when registering; while it still
        // runs, isOver is false and the call returns, so taps during the countdown send nothing.
        boolean itemOver = CountDownTimerUtils.getInstance().isOver(this.loginBuild.update_status + "");
        LogUtil.i(LogUtil.out,"shifou =="+itemOver);
        if (!itemOver) {
            return;
        }
        // -1 from CheckLoginRule means the account matches neither known format, so nothing is
        // requested.
        if (-1 == CheckLoginRule.getLoginType(this.loginBuild.user_account)){
            ToastUtil.show(getActivity(),"帐号格式错误");
            accountHint.setText("帐号格式错误");
            return;
        }

        ProtocolRequest<BaseProtocolBean> verifyCodeRequest = new ProtocolRequest<>(getActivity(), BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener() {
            public void onResult(BaseProtocolBean bean) {
                // Only code 1 starts the countdown; it stores the account so the tick callback in
                // initData can tell whether the code went to the current account.
                if (bean.code == 1) {
                    if (getActivity() !=null){
                        ToastUtil.show(getActivity(), "验证码发送成功,请注意查收");
                    }
                    CountDownTimerUtils.getInstance().startCountDown(RegisterAndBinDingFragment.this.loginBuild.update_status+"", RegisterAndBinDingFragment.this.loginBuild.user_account);
                }

            }

            @Override
            public void onError(int code, String error) {
                ToastUtil.show(getActivity(), error);
                // The failure goes through handler as what = 2, which restores the button label,
                // colour and clickability and shows the error under the account.
                Message msg = new Message();
                msg.what = 2;
                msg.obj = error;
                handler.sendMessage(msg);
            }

            @Override
            public void onFinish(BaseBean result) {
                onResult((BaseProtocolBean) result);
            }
        });
        // The type parameter follows the status: 4 sends 4, 2 sends 2, and any other value,
        // including 3 for password reset, sends 3.
        String url ="";
        //3 是重置密码
        if (loginBuild.update_status==4){
            url =  String.format("userapi/getVerifyCode?account=%s&type=%s", loginBuild.user_account, 4);
        }else if (loginBuild.update_status==2){
            url =  String.format("userapi/getVerifyCode?account=%s&type=%s", loginBuild.user_account, 2);
        }else {
            url =  String.format("userapi/getVerifyCode?account=%s&type=%s", loginBuild.user_account,  3);
        }
        verifyCodeRequest.request(ServerConfig.urlWithSuffix(url));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_binding_and_register;
    }

    @Override
    protected void initViews() {
        passwordInput=(CustomClearEditText) findView(R.id.update_editText_password);
        codeInput=(CustomClearEditText) findView(R.id.update_editText_verification_code);
        passwordToggle=(ImageView) findView(R.id.update_password_switch);
        titleView=(TextView) findView(R.id.update_title);
        accountHint=(TextView) findView(R.id.update_number_verification_code_content);
        sendCodeButton = (TextView) rootView.findViewById(R.id.update_button_verification_code);
        nextButton=(TextView) findView(R.id.update_button_next);
        nextButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        passwordToggle.setOnClickListener(this);
        // Only status 3 gets the reset title; registering and binding both show the register
        // string.
        if (loginBuild.update_status ==3){
            titleView.setText("重置密码");
        }else {
            titleView.setText(getResources().getString(R.string.register_text));
        }

    }
    /**
     * Handles only what = 2, posted by the code request's onError; other messages fall through to
     * the default handling.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                sendCodeButton.setText("获取验证码");
                String error = (String) msg.obj;
                accountHint.setText(error);
                sendCodeButton.setClickable(true);
                sendCodeButton.setTextColor(ZnmApplication.getInstance().getResources().getColorStateList(R.color.bg_login_selected_color));
            }
        }
    };
    @Override
    protected void initData() {
        // Kept so handleRegisterResult can call jumpFragment; the cast requires that this fragment
        // is hosted by LoginActivity.
        loginActivity = (LoginActivity) getActivity();
        // A code is requested as soon as the screen opens, subject to the same countdown check as
        // a button tap.
        sendVerifyCode();
        // Registered under the same status key that startCountDown uses, so a countdown started on
        // this screen or an earlier one drives this button.
        CountDownTimerUtils.getInstance().setOnCountDownCallBack(this.loginBuild.update_status+"", new CountDownTimerUtils.OnCountDownCallBack() {

            @Override
            public void onCountDownCallBack(long millisUntilFinished, String account) {
                try {
                    // Milliseconds become whole seconds, e.g. 59,400 gives 59 and the label "59s",
                    // while 900 gives 0 and takes the reset branch.
                    int value = (int) (millisUntilFinished / 1000L);
                    if (value > 0) {
                        // The "sent to" hint appears only when the countdown's account matches
                        // this one, ignoring case; a countdown for another account under the same
                        // status blanks the hint but still locks the button.
                        if (!TextUtils.isEmpty(account)&&account.equalsIgnoreCase(RegisterAndBinDingFragment.this.loginBuild.user_account)) {
                            accountHint.setText("已发送验证码到 " + loginBuild.user_account);
                        }else {
                            accountHint.setText("");
                        }
                        sendCodeButton.setText(value + "s");
                        sendCodeButton.setClickable(false);
                        sendCodeButton.setTextColor(ZnmApplication.getInstance().getResources().getColor(R.color.white_60));
                    } else {
                        sendCodeButton.setText("获取验证码");
                        sendCodeButton.setClickable(true);
                        sendCodeButton.setTextColor(ZnmApplication.getInstance().getResources().getColorStateList(R.color.bg_login_selected_color));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    protected void loadArguments() {
        super.loadArguments();
        // The token is read here and later goes into every submit request as "token".
        token = ZnmApplication.getToken();
        loginBuild = (LoginBuildBean) getArguments().getSerializable("build_bean");
    }




    /**
     * 提交注册验证
     */
    public void submitRegistration() {
        Map<String, String> map = new HashMap<>();
        String code = codeInput.getText().toString();
        String pwd = passwordInput.getText().toString();
        // getLoginType is called again for each comparison; 1 and 2 are the only results that set
        // accountType.
        if (1 == CheckLoginRule.getLoginType(loginBuild.user_account)) {
            accountType = "1";
        } else if (2 == CheckLoginRule.getLoginType(loginBuild.user_account)){
            accountType = "2";
        }

        // Checks run in order, code empty, password empty, length, then content, and the first
        // failure shows its toast and stops before any request.
        if  (TextUtils.isEmpty(code)) {
            ToastUtil.show(getActivity(), "请输入验证码");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.show(getActivity(), "请输入密码");
            return;
        }

        if (!TextUtils.isEmpty(pwd)) {
            // A five-character password such as "abc12" stops here before the content check;
            // VerificationUtil decides what counts as letters mixed with digits.
            if (pwd.length() < 6) {
                ToastUtil.show(getActivity(), "密码不能少于6位");
                return;
            }
            if (!VerificationUtil.isValidPassWordContent(pwd)) {
                ToastUtil.show(getActivity(), "密码需要英文数字结合");
                return;
            }
        }


        registerRequest = new ProtocolRequest<>(getActivity(), LoginRegBean.class, new BaseHttpQuery.OnQueryFinishListener() {
            public void onResult(LoginRegBean bean) {
                ProgressDialog.hideMe();
                // A response without data only closes the progress dialog, with no message and no
                // navigation.
                if (bean!=null&&bean.data!=null){
                    if (loginBuild.update_status==3){
                        ToastUtil.show(getActivity(), "修改密码成功");
                    }else {
                        ToastUtil.show(getActivity(), "注册成功");
                    }
                    //第三方绑定时沿用第三方头像
                    if (loginBuild.update_status == TYPE_BIND_ACCOUNT&&!TextUtils.isEmpty(loginBuild.icon )){
                        bean.data.icon = loginBuild.icon;
                        bean.data.icon_small= loginBuild.icon;
                    }
                    // Runs after the optional icon override, so LoginFinishFragment receives the
                    // third-party icon when binding.
                    handleRegisterResult(bean);
                    LogUtil.i("out","注册成功:"+bean.data.toString());

                }

            }

            @Override
            public void onError(int code, String error) {
                ProgressDialog.hideMe();
                ToastUtil.show(getActivity(), error);
            }

            @Override
            public void onFinish(BaseBean result) {
                onResult((LoginRegBean) result);
            }

        });

        //第三方绑定帐号接口
        if (loginBuild.update_status ==TYPE_BIND_ACCOUNT){
            map.put("token", this.token);
            map.put("account", this.loginBuild.user_account);
            map.put("type", loginBuild.type);
            map.put("code", code);
            map.put("openid", loginBuild.openid);
            map.put("icon", loginBuild.icon);
            map.put("password", pwd);
            if(!TextUtils.isEmpty(loginBuild.unionid)){
                map.put("unionid", loginBuild.unionid);
            }
            ProgressDialog.show(getActivity());
            registerRequest.request(ServerConfig.urlWithSuffix("userapi/oauthBound"), map);

        }else {
            //注册或重置密码接口
            map.put("token", this.token);
            map.put("account", this.loginBuild.user_account);
            // Here type is the account format from CheckLoginRule, not the status value.
            map.put("type", accountType);
            map.put("code", code);
            map.put("password", pwd);
            ProgressDialog.show(getActivity());

            // In this branch status 2 registers and any other status, 3 in practice, resets the
            // password.
            if (loginBuild.update_status == TYPE_REGISTER) {
                registerRequest.request(ServerConfig.urlWithSuffix("userapi/register"), map);
            } else {
                registerRequest.request(ServerConfig.urlWithSuffix("userapi/resetpwd"), map);
            }
        }


    }

    /**
     * Resets get finish_status 3, binds 2 and every other status 1; only the reset path calls
     * jumpFragment without passing nextButton.
     */
    public void handleRegisterResult(LoginRegBean bean) {
        if (bean == null || bean.data == null) {
            return;
        }
        if (loginBuild.update_status==3){
                //重置密码
                bean.data.finish_status =3;
                loginActivity.jumpFragment(LoginFinishFragment.newInstance(bean.data, listener));
        }else{
            if (loginBuild.update_status==4){
                //注册&&finish_status=2&&绑定第三方&&只需要输入验证码、密码,完成跳转
                bean.data.finish_status =2;
            }else{
                //注册&&完成跳转
                bean.data.finish_status =1;
            }
            loginActivity.jumpFragment(nextButton, LoginFinishFragment.newInstance(bean.data, listener));
        }

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_button_verification_code:
                sendVerifyCode();
                break;
            case R.id.update_button_next:
                submitRegistration();
                break;
            case R.id.update_password_switch:
                // After the flip, true means masked with the unselected eye and false means plain
                // text with the selected eye.
                passwordVisible = !passwordVisible;
                if (passwordVisible) {
                    passwordToggle.setImageResource(R.drawable.signin_eye_unselected);
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    passwordToggle.setImageResource(R.drawable.signin_eye_selected);
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                // Changing the transformation can move the caret, so it is put back at the end;
                // the length is taken after trim, so "abc " leaves the caret after "abc".
                String pwd = passwordInput.getText().toString().trim();
                if (!TextUtils.isEmpty(pwd)) {
                    passwordInput.setSelection(pwd.length());
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.i(LogUtil.out,"onDestroyView()");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.i(LogUtil.out,"onDestroy()");
    }
}
