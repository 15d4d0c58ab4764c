/*
 * Binds or rebinds a phone number or e-mail address to the user's account, with a verification
 * code sent to that address. The caller supplies three values: the account type, whether an
 * account is already bound, and whether a password exists. initActivity uses them to choose the
 * hint and title and to show or hide the password row. Text watchers on the three inputs enable
 * the send-code and bind buttons. requestCode asks for a code and, on success, starts a countdown
 * that handleMsg drives. bindAccount checks the input, posts it, and on success broadcasts two
 * events and closes the screen.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.VerificationUtil;
import com.talnono.znm.view.CommonNavigationBar;
import com.talnono.znm.view.CustomClearEditText;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class BindAccountDetailActivity extends BaseActivity implements View.OnClickListener{

    private CommonNavigationBar navigationBar;
    private CustomClearEditText phoneEdit;
    private CustomClearEditText codeEdit;
    private TextView sendCodeText;
    private TextView line;
    private LinearLayout passwordLayout;
    private CustomClearEditText passwordEdit;
    private TextView bindText;
    private ImageView visibleIcon;
    /**
     * True while the password is shown as plain text; visiblePassword flips it together with the
     * transformation method and the icon.
     */
    private boolean showPassword = false;
    /**
     * 1 selects phone and anything else selects e-mail; it decides the hints, the validation rule,
     * the endpoint and the post field name.
     */
    private int type;
    private boolean hasBound;
    private boolean hasPassword;
    /**
     * True while the countdown runs, so the phone watcher does not re-enable the send button
     * partway through it.
     */
    private boolean isCountIn = false;

    /**
     * The extra keys written here must match the ones initActivity reads; a missing extra falls
     * back to type 1 and false.
     */
    public static void enter(Context context, int type, boolean hasBound, boolean hasPassword){
        Intent intent = new Intent(context,BindAccountDetailActivity.class);
        intent.putExtra("type",type);
        intent.putExtra("hasBound",hasBound);
        intent.putExtra("hasPassword",hasPassword);
        context.startActivity(intent);
    }

    /**
     * Seconds left in the resend countdown; handleMsg sets it back to 60 when the countdown ends.
     */
    private int second = 60;
    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        second--;
        if(second > 0){
            sendCodeText.setText(second + "s后重新获取");
            mHandler.sendEmptyMessageDelayed(1,1000);
            isCountIn = true;
        }else {
            second = 60;
            sendCodeText.setText("获取验证码");
            sendCodeText.setEnabled(true);
            sendCodeText.setTextColor(getResources().getColor(R.color.z1));
            isCountIn = false;
        }
    }

    @Override
    protected void getViews() {
        navigationBar = findViewById(R.id.navigation_bar);
        phoneEdit = findViewById(R.id.phone_edit);
        codeEdit = findViewById(R.id.code_edit);
        sendCodeText = findViewById(R.id.send_code_text);
        line = findViewById(R.id.line);
        passwordLayout = findViewById(R.id.password_layout);
        passwordEdit = findViewById(R.id.password_edit);
        visibleIcon = findViewById(R.id.visible_icon);
        bindText = findViewById(R.id.bind_text);
    }

    @Override
    protected void initActivity() {
        // type 1: phone, otherwise e-mail

        type = getIntent().getIntExtra("type",1);
        hasPassword = getIntent().getBooleanExtra("hasPassword",false);
        hasBound = getIntent().getBooleanExtra("hasBound",false);

        // An existing binding shows the password row only if the account has a password; a first
        // binding always hides it. The watchers read this visibility later to decide whether a
        // password is required.
        if(hasBound){
            if(!hasPassword){
                line.setVisibility(View.GONE);
                passwordLayout.setVisibility(View.GONE);
            }

            if(type == 1){
                phoneEdit.setHint("新手机号");
                navigationBar.setTitle("换绑手机");
                phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            }else {
                phoneEdit.setHint("新邮箱账号");
                navigationBar.setTitle("换绑邮箱");
            }
        }else {
            line.setVisibility(View.GONE);
            passwordLayout.setVisibility(View.GONE);
            if(type == 1){
                phoneEdit.setHint("手机号");
                navigationBar.setTitle("绑定手机");
            }else {
                phoneEdit.setHint("邮箱账号");
                navigationBar.setTitle("绑定邮箱");
            }
        }

        sendCodeText.setOnClickListener(this);
        visibleIcon.setOnClickListener(this);
        bindText.setOnClickListener(this);

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Java's && binds tighter than ||. The bind condition is therefore true when the
                // password row is visible and filled, or when the password field is not shown.
                // This watcher only ever enables bind; it disables it only when the phone text
                // becomes empty.
                if(s != null && s.length() > 0){
                    if(!isCountIn){
                        sendCodeText.setEnabled(true);
                    }
                    if(codeEdit.getText().toString().length() > 0 &&
                            (passwordLayout.isShown() && passwordEdit.getText().toString().length() > 0 || !passwordEdit.isShown())){
                        bindText.setEnabled(true);
                        bindText.setBackgroundResource(R.drawable.common_button_bg);
                    }
                }else {
                    // Clearing the account disables sending even during a countdown. When text
                    // comes back, isCountIn stops sending from being re-enabled before the
                    // countdown ends.
                    sendCodeText.setEnabled(false);
                    bindText.setEnabled(false);
                    bindText.setBackgroundResource(R.drawable.common_none_clicked_button_bg);
                }
            }
        });

        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Works like the phone watcher, but the code field is the one that must be
                // non-empty, and the phone text is checked instead.
                if(s != null && s.length() > 0){
                    if(phoneEdit.getText().toString().length() > 0 &&
                            (passwordLayout.isShown() && passwordEdit.getText().toString().length() > 0 || !passwordEdit.isShown())){
                        bindText.setEnabled(true);
                        bindText.setBackgroundResource(R.drawable.common_button_bg);
                    }

                }else {
                    bindText.setEnabled(false);
                    bindText.setBackgroundResource(R.drawable.common_none_clicked_button_bg);
                }
            }
        });

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s != null && s.length() > 0){
                    // Visibility is not checked here because this watcher only fires when the
                    // password field itself is edited.
                    if(phoneEdit.getText().toString().length() > 0 && codeEdit.getText().toString().length() > 0){
                        bindText.setEnabled(true);
                        bindText.setBackgroundResource(R.drawable.common_button_bg);
                    }

                }else {
                    bindText.setEnabled(false);
                    bindText.setBackgroundResource(R.drawable.common_none_clicked_button_bg);
                }
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_bind_account_detail_layout;
    }

    /**
     * The same input field holds either a phone number or an e-mail address, and each is checked
     * with its own rule. An empty or invalid entry shows a toast and sends no request.
     */
    private void requestCode(){
        final String phone = phoneEdit.getText().toString();

        if(type == 1){
            if(TextUtils.isEmpty(phone)){
                ToastUtil.show(this,"请输入手机号");
                return;
            }
            if(!VerificationUtil.isValidTelNumber(phone)){
                ToastUtil.show(this,"手机号格式错误");
                return;
            }
        }else {
            if(TextUtils.isEmpty(phone)){
                ToastUtil.show(this,"请输入邮箱账号");
                return;
            }
            if(!VerificationUtil.isValidEmailAddress(phone)){
                ToastUtil.show(this,"邮箱填写错误");
                return;
            }
        }

        BaseHttpQuery<BaseProtocolBean> query = new ZnmHttpQuery<BaseProtocolBean>(this, BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
            @Override
            public void onFinish(BaseProtocolBean response) {
                // A response code of 1 means success: the label is greyed and an immediate message
                // starts the countdown. Any other code, or a network error, re-enables the button
                // that onClick disabled and shows the server's message.
                if(response.code == 1){
                    sendCodeText.setTextColor(getResources().getColor(R.color.b4));
                    mHandler.sendEmptyMessage(1);
                    ToastUtil.show(BindAccountDetailActivity.this,"验证码发送成功,请注意查收");
                }else {
                    sendCodeText.setEnabled(true);
                    ToastUtil.show(BindAccountDetailActivity.this,response.msg);
                }
            }

            @Override
            public void onError(int errCode, String msg) {
                sendCodeText.setEnabled(true);
                ToastUtil.show(BindAccountDetailActivity.this,msg);
            }
        });
        // The account and the fixed type value 4 are formatted straight into the query string of
        // the GET request.
        String param = String.format("userapi/getVerifyCode?account=%s&type=%s",phone, 4);
        query.doGetQuery(ServerConfig.urlWithSuffix(param));
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The button is disabled right after the call so repeated taps cannot send again while
            // the request is in flight. Both failure callbacks re-enable it.
            case R.id.send_code_text:
                requestCode();
                sendCodeText.setEnabled(false);
                break;
            case R.id.visible_icon:
                visiblePassword();
                break;
            case R.id.bind_text:
                bindAccount();
                break;
        }
    }

    /**
     * PasswordTransformationMethod masks the text. HideReturnsTransformationMethod shows the plain
     * characters.
     */
    private void visiblePassword(){
        if(showPassword){
            showPassword = false;
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            visibleIcon.setImageResource(R.drawable.hide_password);
        }else {
            showPassword = true;
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            visibleIcon.setImageResource(R.drawable.show_password);
        }
    }

    /**
     * The account format is checked again here because the bind button can be enabled without
     * requestCode ever running.
     */
    private void bindAccount(){
        final String account = phoneEdit.getText().toString();
        String code = codeEdit.getText().toString();
        String password = passwordEdit.getText().toString();

        if(type == 1){
            if(!VerificationUtil.isValidTelNumber(account)){
                ToastUtil.show(this,"手机号填写错误");
                return;
            }
        }else {
            if(!VerificationUtil.isValidEmailAddress(account)){
                ToastUtil.show(this,"邮箱填写错误");
                return;
            }
        }

        // The code must be exactly six characters long, so "12345" or "1234567" is rejected before
        // any request is made. Its content is not checked.
        if(code.length() != 6){
            ToastUtil.show(this,"验证码填写错误");
            return;
        }

        BaseHttpQuery<BaseProtocolBean> query = new ZnmHttpQuery<BaseProtocolBean>(this, BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
            @Override
            public void onFinish(BaseProtocolBean response) {
                // On success, the refresh event and an UpdateBindAccount event carrying the type
                // and the new account are posted before finish() closes the screen.
                if(response.code == 1){
                    ToastUtil.show(BindAccountDetailActivity.this,"绑定成功");
                    EventBus.getDefault().post(new EventBusModel.RefreshCatViewEvent());
                    EventBus.getDefault().post(new EventBusModel.UpdateBindAccount(type,account));
                    finish();
                }else {
                    ToastUtil.show(BindAccountDetailActivity.this,response.msg);
                }
            }

            @Override
            public void onError(int errCode, String msg) {
                ToastUtil.show(BindAccountDetailActivity.this,msg);
            }
        });

        Map<String,String> map = new HashMap<>();
        map.put("code",code);
        // The password is sent even when its row is hidden, in which case it is whatever the field
        // holds, normally an empty string.
        map.put("password",password);

        // The type chooses both the field name and the endpoint: mobile with setMobile for phones,
        // email with setMail otherwise.
        if(type == 1){
            map.put("mobile",account);
            query.doPostQuery(ServerConfig.urlWithSuffix("userapi/setMobile"),map);
        }else {
            map.put("email",account);
            query.doPostQuery(ServerConfig.urlWithSuffix("userapi/setMail"),map);
        }
    }
}
