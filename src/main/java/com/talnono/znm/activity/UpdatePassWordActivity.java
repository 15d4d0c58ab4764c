/*
 * Screen that resets, sets or changes an account password using a verification code sent to the
 * entered account. The mode passed in the launching intent picks the title, the code type
 * requested and the endpoint the final POST goes to. Tapping the send button checks the account,
 * issues a GET for a code and disables the button. On a successful reply the callback starts a
 * 60-second countdown whose ticks reach the UI through mHandler, which unlocks the button when a
 * tick reports no seconds left. The finish button checks all three fields and posts them with the
 * current push token; a successful reply closes the screen.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.DateUtil;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.loginutil.CheckLoginRule;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.VerificationUtil;
import com.talnono.znm.view.CommonNavigationBar;
import com.talnono.znm.view.CustomClearEditText;
import com.talnono.znm.widget.ProgressDialog;

import java.util.Hashtable;
import java.util.Map;

/**
 * 忘记密码
 * */
public class UpdatePassWordActivity extends BaseActivity implements View.OnClickListener,
                                                            CustomClearEditText.EditTextContentIsnull{

    private CustomClearEditText phone_editText, verification_code_editText, password_editText;
    private ImageView check_img;
    private TextView send_verification_code, finish_button;
    /**
     * Created once in initCountDown, but only started from the SMS-code success callback, so a
     * failed send never locks the button.
     */
    private DateUtil.MyCountDownTimer myCountDownTimer;

    /**
     * Tags written to Message.arg1 so mHandler can tell countdown messages apart; handleMessage
     * acts only on COUNT_DOWN_IN.
     */
    private final int COUNT_DOWN_FINISH = 1000;  //倒计时结束
    private final int COUNT_DOWN_IN = 3000;      //倒计时中
    /**
     * 60 000 ms in total with 1 000 ms ticks, so the button label counts down from about 60
     * seconds.
     */
    private final long sumTime = 1000 * 60;      //倒计时总计时
    private final long countDownInterval = 1000;//倒计时间隔时间

    /**
     * Sent as the type parameter of getVerifyCode in set and update modes; forget mode sends
     * FORGET_PASSWORD (3) as its type instead.
     */
    private final int UPDATE_SET_PASSWORD_VERIFYCODE = 4;//修改/设置密码的验证码类型
    /**
     * Mode values read from the "update_status" extra; they select the title, the code type and
     * the POST endpoint.
     */
    private final int FORGET_PASSWORD = 3;                //忘记密码
    private final int SET_PASSWORD = 2;                   //设置密码
    private final int UPDATE_PASSWORD = 1;                //修改密码

    private int update_status = FORGET_PASSWORD;
    /**
     * LoginNumber comes from the "login_number" extra, which only the three-argument enter puts.
     */
    private String stringPhone, stringPWD, stringDeviceToken, stringSMSCode, stringAccType, LoginNumber;
    public String user_mobile;
    public String user_email;
    private CommonNavigationBar navigationBar;
    private ZnmHttpQuery<BaseProtocolBean> repwdQuery, smsCodeQuery;
    private Context mContext;
    private boolean isshow_password = false;
    /**
     * Cleared by the first tick that still has seconds left and set again by a tick reporting
     * none; while false, taps on the send button do nothing.
     */
    private boolean isSend = true;//是否可以获取验证码（倒计时中不可获取）
    /**
     * 进入修改密码
     */
    public static void enter(Context context,int update_satus){
        Intent intent = new Intent(context, UpdatePassWordActivity.class);
        intent.putExtra("update_status",update_satus);
        context.startActivity(intent);
    }

    /**
     * 进入修改密码
     */
    public static void enter(Context context,int update_satus,String user_mobile,String user_email){
        Intent intent = new Intent(context, UpdatePassWordActivity.class);
        intent.putExtra("update_status",update_satus);
        intent.putExtra("user_mobile",user_mobile);
        intent.putExtra("user_email",user_email);
        context.startActivity(intent);
    }
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_update_pass_word;
    }

    @Override
    protected void getViews() {
        navigationBar = (CommonNavigationBar) findViewById(R.id.toolbar);
        phone_editText = (CustomClearEditText) findViewById(R.id.phone_editText);
        verification_code_editText = (CustomClearEditText) findViewById(R.id.verification_code_editText);
        password_editText = (CustomClearEditText) findViewById(R.id.password_editText);
        check_img = (ImageView) findViewById(R.id.check_img);
        send_verification_code = (TextView) findViewById(R.id.send_verification_code);
         finish_button = (TextView) findViewById(R.id.finish_button);
    }

    @Override
    protected void initActivity() {
       mContext = this;
        // A missing extra falls back to forget-password mode.
        update_status = getIntent().getIntExtra("update_status",FORGET_PASSWORD);
        user_mobile = getIntent().getStringExtra("user_mobile");
        user_email = getIntent().getStringExtra("user_email");
        LoginNumber =  getIntent().getStringExtra("login_number");
        String title = "";
        // Any other status leaves the title empty.
        switch (update_status){
            case UPDATE_PASSWORD://修改密码
                title = "修改密码";
                break;
            case SET_PASSWORD://设置密码
                title = "设置密码";
                break;
            case FORGET_PASSWORD://忘记密码
                title = "忘记密码";
                break;
        }
        navigationBar.setTitle(title);
        // Listeners are registered first, but clicks only arrive after initActivity returns, by
        // which time requestNetWork has built the queries onClick uses.
        registerListener();
        requestNetWork();//网络请求初始化
        initCountDown();//倒计时初始化

        // Prefill order matters: the user_mobile/user_email checks run afterwards and overwrite
        // LoginNumber when either is set. With both set, the mobile wins; with only an email, the
        // email is shown. The cursor is moved to the end each time.
        if (!TextUtils.isEmpty(LoginNumber)){
            phone_editText.setText(LoginNumber);
            phone_editText.setSelection(phone_editText.length());
        }
        if (!TextUtils.isEmpty(user_mobile) && !TextUtils.isEmpty(user_email)){
            phone_editText.setText(user_mobile);
            phone_editText.setSelection(phone_editText.length());
        }else if (!TextUtils.isEmpty(user_mobile) && TextUtils.isEmpty(user_email)){
            phone_editText.setText(user_mobile);
            phone_editText.setSelection(phone_editText.length());
        }else if (TextUtils.isEmpty(user_mobile) && !TextUtils.isEmpty(user_email)){
            phone_editText.setText(user_email);
            phone_editText.setSelection(phone_editText.length());
        }
    }

    /**
     * 初始化倒计时
     * */
    public void initCountDown(){
        // Both callbacks only post a Message; mHandler was created on the activity's thread, so
        // the label changes run there in handleMessage.
        myCountDownTimer =  new DateUtil().setCountDown(sumTime, countDownInterval, new DateUtil.CountDown() {
            @Override
            public void onFinish() {
                Message message = Message.obtain();
                message.arg1 = COUNT_DOWN_FINISH;
                mHandler.sendMessage(message);
            }

            @Override
            public void onTick(int seconds) {
                Message message = new Message();
                message.arg1 = COUNT_DOWN_IN;
                message.arg2 = seconds;
                mHandler.sendMessage(message);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.check_img://密码是否显示
                // Swaps between the password mask and plain text and flips the eye icon so it
                // matches the state.
                if(this.isshow_password){
                    isshow_password = false;
                    //设置EditText文本为隐藏的
                    password_editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    check_img.setImageResource(R.drawable.hide_password);
                }else{
                    isshow_password = true;
                    //设置EditText文本为可见的
                    password_editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    check_img.setImageResource(R.drawable.show_password);
                }
                break;

            case R.id.send_verification_code://获取验证码
                // Ignored while the countdown is running.
                if (isSend){
                    // Passing false checks only the account's presence and format, since no code
                    // exists yet.
                    if (CheckVerifyCode(false)){
                        String phone = phone_editText.getText().toString().trim();
                        switch (update_status){
                            case SET_PASSWORD:
                            case UPDATE_PASSWORD:
                                // Set and update modes request a code with type 4, e.g.
                                // userapi/getVerifyCode?account=<account>&type=4; forget mode
                                // below sends type 3.
                                smsCodeQuery.doGetQuery(ServerConfig.urlWithSuffix(String.format("userapi/getVerifyCode?account=%s&type=%s", phone,UPDATE_SET_PASSWORD_VERIFYCODE)));
                                break;

                            case FORGET_PASSWORD:
                                smsCodeQuery.doGetQuery(ServerConfig.urlWithSuffix(String.format("userapi/getVerifyCode?account=%s&type=%s", phone,FORGET_PASSWORD)));
                                break;
                        }
                        // Disabled at once so repeated taps cannot send again while the request is
                        // in flight; onError, a failed reply or the end of the countdown
                        // re-enables it.
                        send_verification_code.setEnabled(false);
                    }
                }
                break;

            case R.id.finish_button://完成点击按钮
                if(checkIsPass()) UpdatePassWord();
                break;
        }
    }

    /**
     * Only tests that account, code and password are non-empty after trimming. result() uses it to
     * style the finish button, and onClick uses it to gate submission; format rules are checked
     * later in UpdatePassWord.
     */
    public boolean checkIsPass(){
        String phone = phone_editText.getText().toString().trim();
        String code = verification_code_editText.getText().toString().trim();
        String password = password_editText.getText().toString().trim();
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(code)){
            return true;
        }
        return false;
    }

    /**
     * 校验验证码
     * */
    public boolean CheckVerifyCode(boolean isCheckCode){
        stringPhone = phone_editText.getText().toString().trim();
        stringSMSCode = verification_code_editText.getText().toString().trim();
        if (!TextUtils.isEmpty(stringPhone)){
            if (-1 == CheckLoginRule.getLoginType(stringPhone)){//帐号格式错误
                ToastUtil.show(mContext,"帐号格式错误");
                return false;
            }
            if (isCheckCode){//校验code
                if (TextUtils.isEmpty(stringSMSCode)){
                    ToastUtil.show(mContext,"请输入验证码");
                    return false;
                }

            }
        }else {
            ToastUtil.show(mContext,"请输入手机号码");
            return false;
        }
        return true;
    }

    /**
     * 修改密码
     * */
    public void UpdatePassWord(){
        //每次点击获得最新的token
        stringDeviceToken = ZnmApplication.getXGToken();
        // Hashtable holds the form fields sent as the POST body.
        Map<String, String> update_pass_map = new Hashtable<>();
        stringPhone = phone_editText.getText().toString().trim();
        stringSMSCode = verification_code_editText.getText().toString().trim();
        stringPWD = password_editText.getText().toString().trim();

        // The account type sent to the server is the getLoginType result as a string, "1" or "2".
        if (1 == CheckLoginRule.getLoginType(stringPhone)){
            stringAccType = "1";
        }else if (2 == CheckLoginRule.getLoginType(stringPhone)){
            stringAccType = "2";
        }
        // The format check is skipped for an empty account, so the empty case falls through to the
        // next check and gets its own message.
        if (!TextUtils.isEmpty(stringPhone) && -1 == CheckLoginRule.getLoginType(stringPhone)){//帐号格式错误
            ToastUtil.show(mContext,"帐号格式错误");
            return;
        }
        if (TextUtils.isEmpty(stringPhone)){//帐号为空
            ToastUtil.show(mContext,"请输入手机/邮箱");
            return;
        }

        //校验code
        CheckVerifyCode(true);

        // Trimmed password rules: at least 6 characters, then VerificationUtil's content check.
        // For example, "abc12" has length 5 and stops with "密码不能少于6位".
        if (!TextUtils.isEmpty(stringPWD)){
            if (stringPWD.length() < 6){//密码长度过短
                ToastUtil.show(mContext,"密码不能少于6位");
                return;
            }else if (!VerificationUtil.isValidPassWordContent(stringPWD)){
                ToastUtil.show(mContext,"密码需要英文数字结合");
                return;
            }
        }

        if (TextUtils.isEmpty(stringPWD)){//密码为空
            ToastUtil.show(mContext,"请输入密码");
            return;
        }

        // Keys token, account, type, password and code form the request body for both endpoints.
        update_pass_map.put("token",stringDeviceToken);
        update_pass_map.put("account",stringPhone);
        update_pass_map.put("type",stringAccType);
        update_pass_map.put("password",stringPWD);
        update_pass_map.put("code",stringSMSCode);
        // The dialog is hidden in both repwdQuery callbacks.
        ProgressDialog.show(this);
        // Forget mode posts to forgetPwd; set and update both post to repwd with the same body.
        switch (update_status){
            case FORGET_PASSWORD://忘记密码
                repwdQuery.doPostQuery(ServerConfig.urlWithSuffix("userapi/forgetPwd"),update_pass_map);
                break;
            case SET_PASSWORD://设置密码
                repwdQuery.doPostQuery(ServerConfig.urlWithSuffix("userapi/repwd"),update_pass_map);
                break;
            case UPDATE_PASSWORD://修改密码
                repwdQuery.doPostQuery(ServerConfig.urlWithSuffix("userapi/repwd"),update_pass_map);
                break;
        }

    }

    /**
     * All three edit texts report content changes to result(), which restyles the finish button;
     * the image and the two buttons route to onClick.
     */
    public void registerListener() {
        phone_editText.setEditTextContentIsnullListener(this);
        verification_code_editText.setEditTextContentIsnullListener(this);
        password_editText.setEditTextContentIsnullListener(this);
        check_img.setOnClickListener(this);
        finish_button.setOnClickListener(this);
        send_verification_code.setOnClickListener(this);

    }

    /**
     * Builds both queries once. Each later tap reuses the same objects and their callbacks.
     */
    public void requestNetWork() {

        smsCodeQuery = new ZnmHttpQuery<>(
                this, BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
            @Override
            public void onFinish(BaseProtocolBean authResultBean) {
                ProgressDialog.hideMe();
                // A code of 1 means the server accepted the request; any other code shows the
                // server's msg and unlocks the button.
                if (authResultBean.code == 1){
                    LogUtil.i("out","获取验证码"+authResultBean.toString());
                    myCountDownTimer.start();//开启倒计时
                    // Dimmed to b4 here; mHandler restores z1 when the countdown runs out.
                    send_verification_code.setTextColor(getResources().getColor(R.color.b4));
                    ToastUtil.show(mContext,"验证码发送成功，请注意查收");
                }else {
                    ToastUtil.show(mContext,authResultBean.msg);
                    send_verification_code.setEnabled(true);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                ProgressDialog.hideMe();
                ToastUtil.show(mContext,msg);
                send_verification_code.setEnabled(true);
            }

        });

        repwdQuery = new ZnmHttpQuery<>(
                this, BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
            @Override
            public void onFinish(BaseProtocolBean authResultBean) {
                ProgressDialog.hideMe();
                // On success the server's message is shown and the screen closes; on failure the
                // form stays for another try.
                if (authResultBean.code == 1){
                    ToastUtil.show(mContext,authResultBean.msg);
                    finish();
                }else {
                    ToastUtil.show(mContext,authResultBean.msg);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                ProgressDialog.hideMe();
                ToastUtil.show(mContext,msg);
            }

        });
    }

    @Override
    public void result(boolean isNull, int id) {
        if (checkIsPass()){
            finish_button.setBackgroundResource(R.drawable.common_button_bg);
        }else {
            finish_button.setBackgroundResource(R.drawable.common_none_clicked_button_bg);
        }
        switch (id){
            case R.id.verification_code_editText:
                phone_editText.getText().toString().trim();
                break;

        }
    }
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // arg2 carries the seconds left.
            if (COUNT_DOWN_IN == msg.arg1){
                // A positive count shows the wait, e.g. 59 becomes "59s后重新获取", and keeps isSend
                // false.
                if (msg.arg2 > 0){
                    isSend = false;
                    send_verification_code.setText(msg.arg2+"s后重新获取");
                }else {
                    isSend = true;
                    send_verification_code.setEnabled(true);
                    send_verification_code.setText("获取验证码");
                    send_verification_code.setTextColor(getResources().getColor(R.color.z1));
                }
            }
        }
    };

    /**
     * 进入修改密码
     */
    public static void enter(Context context, int updatePassword, String loginNumber) {
        // Prefills the account from loginNumber; this entry sets neither user_mobile nor
        // user_email, so initActivity keeps that prefill.
        Intent intent = new Intent(context, UpdatePassWordActivity.class);
        intent.putExtra("update_status",updatePassword);
        intent.putExtra("login_number",loginNumber);
        context.startActivity(intent);
    }
}
