/*
 * Links a third-party login identity to a phone or email account. enter stores the caller's
 * listener and passes the third-party identifiers as extras, and initActivity reads them back. The
 * user requests a verification code, then submits it with the account. A successful code request
 * starts a one-second handler countdown that keeps the send button locked, while result() repaints
 * both buttons as the fields change. A successful bind posts the bind-status event, stores the
 * returned user data, restarts the connection service, posts refresh events, closes the screen and
 * then calls the listener.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.LoginRegBean;
import com.talnono.znm.loginutil.CheckLoginRule;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.receiver.ZnmMainPush;
import com.talnono.znm.service.ConnectionService;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.CommonNavigationBar;
import com.talnono.znm.view.CustomClearEditText;
import com.talnono.znm.widget.ProgressDialog;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class BindLoginActivity extends BaseActivity implements View.OnClickListener, CustomClearEditText.EditTextContentIsnull {

    private CommonNavigationBar navigationBar;
    private CustomClearEditText phoneEdit;
    private CustomClearEditText codeEdit;
    private TextView sendCodeText;
    private TextView bindText;
    private Context mContext;
    private String stringDeviceToken;

    /**
     * Static so that enter can set it before the activity instance exists. Each call to enter
     * replaces the previous listener, and bindAccount calls it once a bind succeeds with user
     * data.
     */
    private static UserManager.LoginListener mLoginListener;
    /**
     * Countdown seconds left. handleMsg decrements it and resets it to 60 once it reaches 0.
     * isCountIn is true while that countdown runs and keeps result() from re-enabling the send
     * button.
     */
    private int second = 60;
    private boolean isCountIn = false;

    private String openId;
    private String nickName;
    private String unionid;
    private String loginType;

    private ProtocolRequest<LoginRegBean> loginBindQuery;

    public static void enter(Context context, String openId, String type, String nickname, String unionid, UserManager.LoginListener loginListener) {
        mLoginListener = loginListener;
        Intent intent = new Intent(context, BindLoginActivity.class);
        intent.putExtra("openid", openId);
        intent.putExtra("type", type);
        intent.putExtra("nickname", nickname);
        intent.putExtra("unionid", unionid);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_bind_login;
    }

    @Override
    protected void getViews() {
        navigationBar = (CommonNavigationBar) findViewById(R.id.navigationBar);
        phoneEdit = (CustomClearEditText) findViewById(R.id.phone_edit);
        codeEdit = (CustomClearEditText) findViewById(R.id.code_edit);
        sendCodeText = (TextView) findViewById(R.id.send_code_text);
        bindText = (TextView) findViewById(R.id.bind_text);
    }

    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        second--;
        if (second > 0) {
            sendCodeText.setText("已发送(" + second + ")");
            mHandler.sendEmptyMessageDelayed(1, 1000);
            sendCodeText.setBackgroundResource(R.drawable.common_corner_button_no_clickable_bg);
            isCountIn = true;
        } else {
            second = 60;
            sendCodeText.setText("重新发送");
            sendCodeText.setBackgroundResource(R.drawable.common_corner_button_no_clickable_bg);
            sendCodeText.setBackgroundResource(R.drawable.common_corner_button_bg);
            sendCodeText.setClickable(true);
            isCountIn = false;
        }
    }

    @Override
    protected void initActivity() {
        mContext = this;
        stringDeviceToken = ZnmApplication.getDeviceToken();
        navigationBar.setTitle("绑定账号");

        // These are the extras written by enter, sent unchanged as the openid, type, nickname and
        // unionid parameters of the bind request.
        openId = getIntent().getStringExtra("openid");
        loginType = getIntent().getStringExtra("type");
        nickName = getIntent().getStringExtra("nickname");
        unionid = getIntent().getStringExtra("unionid");

        initRegister();

    }

    public void initRegister() {
        sendCodeText.setOnClickListener(this);
        bindText.setOnClickListener(this);
        phoneEdit.setEditTextContentIsnullListener(this);
        codeEdit.setEditTextContentIsnullListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_code_text:
                requestCode();
                break;
            case R.id.bind_text:
                bindAccount();
                break;
        }
    }

    /**
     *  请求验证码
     */
    private void requestCode() {
        String phone = phoneEdit.getText().toString();
        // The format check runs before the empty check, so empty input gets the format toast.
        if (-1 == CheckLoginRule.getLoginType(phone)) {
            ToastUtil.show(mContext, "帐号格式错误");
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(mContext, "请输入手机/邮箱");
            return;
        }
        // Only on code 1 is the button made unclickable and the countdown started at once. Any
        // other code shows nothing, and request errors only show the server message.
        ProtocolRequest<BaseProtocolBean> contentQuery = new ProtocolRequest<BaseProtocolBean>(this, BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
            @Override
            public void onError(int code, String message) {
                ToastUtil.show(mContext, message);
            }

            @Override
            public void onFinish(BaseProtocolBean bean) {
                if (bean.code == 1) {
                    sendCodeText.setClickable(false);
                    mHandler.sendEmptyMessage(1);
                    ToastUtil.show(mContext, "验证码发送成功,请注意查收");
                }
            }
        });
        // The account goes into the query string as typed, with the type parameter fixed at 4.
        contentQuery.request(ServerConfig.urlWithSuffix(String.format("userapi/getVerifyCode?account=%s&type=%s", phone, Integer.valueOf(4))));
    }

    /**
     * 开始绑定
     */
    public void bindAccount(){
        String phone = phoneEdit.getText().toString();
        String code = codeEdit.getText().toString();
        if (-1 == CheckLoginRule.getLoginType(phone)) {
            ToastUtil.show(mContext, "帐号格式错误");
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(mContext, "请输入手机/邮箱");
            return;
        }

        // The code must be exactly six characters long; its content is not checked here.
        if (code.length() != 6) {
            ToastUtil.show(this, "验证码填写错误");
            return;
        }
        // Both callbacks hide the progress dialog. The success path runs only when the bean has
        // code 1 and non-null data. It opens the nickname screen when has_nickname is 0 or less,
        // posts the bind-status event, refreshes login state (which finishes this activity) and
        // then notifies the listener. The listener still runs because finish does not stop the
        // current method.
        loginBindQuery = new ProtocolRequest<LoginRegBean>(this, LoginRegBean.class, new BaseHttpQuery.OnQueryFinishListener<LoginRegBean>() {
            @Override
            public void onError(int code, String message) {
                ProgressDialog.hideMe();
                ToastUtil.show(mContext, message);
            }

            @Override
            public void onFinish(LoginRegBean bean) {
                ProgressDialog.hideMe();
                if (bean != null && bean.code == 1) {
                    ToastUtil.show(mContext, bean.msg);
                    if (bean.data != null && !bean.data.equals("")){
                        if(bean.data.has_nickname<=0){
                            UpdateUserNameActivity.enter(mContext);
                        }
                        ToastUtil.show(mContext, bean.msg);
                        LogUtil.i("out","等三方绑定成功:"+bean.msg);
                        updateBindStatus(loginType,openId);
                        refreshLogin(bean);
                        if (mLoginListener != null) {
                            mLoginListener.onFinished(bean.data);
                        }
                    }

                }
            }
        });

        Map<String, String> params = new HashMap<String, String>();
        params.put("token", stringDeviceToken);
        params.put("account", phone);
        params.put("code", code);
        params.put("openid", openId);
        params.put("type", loginType);
        params.put("nickname", nickName);
        // unionid is optional and is left out of the parameters when it is null or empty.
        if (!TextUtils.isEmpty(unionid)) {
            params.put("unionid", unionid);
        }
        loginBindQuery.request(ServerConfig.urlWithSuffix("userapi/oauthBound"), params);
    }

    /**
     * Applies a returned login: re-registers push, stores the user through UserManager and the
     * static application field, restarts the connection service, and posts the user, order and
     * pricing refresh events before closing the screen. With a null bean or null data it returns
     * early and the screen stays open.
     */
    public void refreshLogin(LoginRegBean bean) {
        if (bean == null || bean.data == null) {
            return;
        }

        ZnmMainPush.bindPushPlatform(this);

        UserManager.getInstance(mContext).updateLoginUserInfo(bean.data);

        ZnmApplication.userInfo = bean.data;

        ConnectionService.restart();
        EventBus.getDefault().post(new EventBusModel.UserUpdate());
        EventBus.getDefault().post(new EventBusModel.UpdateHomeOrder(1));
        EventBus.getDefault().post(new EventBusModel.RefreshaAllBookPricingData());
        finish();
    }


    /**此方法是由 {@link com.talnono.znm.view.CustomClearEditText}类中的接口转过来的，根据文本框内容刷新按钮状态
     */
    @Override
    public void result(boolean flag, int btn) {
        // Called by either field's listener, using the trimmed text. The bind button stays enabled
        // in both cases; only its background shows whether both fields have text. The send button
        // is enabled only for a non-empty account with no countdown running.
        String phone = phoneEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();

        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code)) {
            bindText.setEnabled(true);
            bindText.setBackgroundResource(R.drawable.common_corner_button_bg);
        } else {
            bindText.setEnabled(true);
            bindText.setBackgroundResource(R.drawable.common_corner_button_no_clickable_bg);
        }

        if (!TextUtils.isEmpty(phone) && !isCountIn) {
            sendCodeText.setEnabled(true);
            sendCodeText.setBackgroundResource(R.drawable.common_corner_button_bg);
        } else {
            sendCodeText.setEnabled(false);
            sendCodeText.setBackgroundResource(R.drawable.common_corner_button_no_clickable_bg);
        }

    }

    /**
     * Maps the login type to a number for the UpdateBindAccount event, which also carries the
     * openId: wx gives 3, wb gives 4, qq gives 5, and any other value, including null, leaves 0.
     */
    private void updateBindStatus(String loginType,String openId) {
        int type=0;
        if ("wx".equals(loginType)) {
            type=3;
        } else if ("wb".equals(loginType)){
            type=4;
        }else if ("qq".equals(loginType)){
            type=5;
        }
        EventBusModel.UpdateBindAccount updateBindAccount=new EventBusModel.UpdateBindAccount(type,openId);
        EventBus.getDefault().post(updateBindAccount);
    }
}
