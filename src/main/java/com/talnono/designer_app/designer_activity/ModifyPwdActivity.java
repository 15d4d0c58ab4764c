/*
 * Changes a password through the designerapi/repwd endpoint. When save is tapped, three password
 * fields are checked in a fixed order that stops at the first failure with a toast, and only then
 * are the old and new passwords posted. The reply listener built in initActivity closes the screen
 * when the server returns code 1 and otherwise shows its message. Fields that lose focus holding
 * text of the wrong length turn red. Save relies on modifyRequest, so initActivity must have run
 * before any click.
 */
package com.talnono.designer_app.designer_activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseBean;
import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.znm.activity.BaseActivity;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.LoginRegBean;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.util.LoginPWDVertifyUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.widget.PWDEditText;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码
 */
@SuppressWarnings("ALL")
public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    private ImageView backView;
    private TextView saveView;
    private TextView hidePwdIcon1;
    private TextView hidePwdIcon2;
    private TextView titleView;
    private TextView oldPwdLabel;
    private TextView newPwdLabel;
    private TextView confirmPwdLabel;
    private PWDEditText oldPwdEdit;
    private PWDEditText newPwdEdit;
    private PWDEditText confirmPwdEdit;
    private LoginRegBean.UserInfoBean userInfo;
    /**
     * Created once in initActivity and reused for every save, and its listener decides whether the
     * screen closes.
     */
    private ProtocolRequest<BaseProtocolBean> modifyRequest;
    /**
     * These three hold the trimmed field values read on the last save tap.
     */
    private String oldPwd = "";
    private String newPwd = "";
    private String confirmPwd = "";
    /**
     * Reused across saves, but both keys are overwritten each time, so no earlier values remain.
     */
    private Map<String, String> requestParams = new HashMap<String, String>();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_modify_pwd;
    }

    @Override
    protected void getViews() {
        backView = (ImageView) findViewById(R.id.ivLeft);
        backView.setVisibility(View.VISIBLE);
        saveView = (TextView) findViewById(R.id.tv_save);
        saveView.setVisibility(View.VISIBLE);
        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setVisibility(View.VISIBLE);
        oldPwdLabel = (TextView) findViewById(R.id.tv_old_pwd);
        newPwdLabel = (TextView) findViewById(R.id.tv_new_pwd);
        confirmPwdLabel = (TextView) findViewById(R.id.tv_new_pwd_confirm);
        oldPwdEdit = (PWDEditText) findViewById(R.id.et_old_pwd);
        newPwdEdit = (PWDEditText) findViewById(R.id.et_new_pwd);
        confirmPwdEdit = (PWDEditText) findViewById(R.id.et_new_pwd_confirm);
        oldPwdEdit.setOnFocusChangeListener(this);
        newPwdEdit.setOnFocusChangeListener(this);
        confirmPwdEdit.setOnFocusChangeListener(this);

        hidePwdIcon1 = (TextView) findViewById(R.id.tv_new_pwd_hide1);
        hidePwdIcon2 = (TextView) findViewById(R.id.tv_new_pwd_hide2);

        ZnmApplication.applyTypeface(saveView);
        ZnmApplication.applyTypeface(titleView);
        ZnmApplication.applyTypeface(oldPwdLabel);
        ZnmApplication.applyTypeface(newPwdLabel);
        ZnmApplication.applyTypeface(confirmPwdLabel);
        ZnmApplication.applyTypeface(oldPwdEdit);
        ZnmApplication.applyTypeface(newPwdEdit);
        ZnmApplication.applyTypeface(confirmPwdEdit);
        ZnmApplication.applyTypeface(hidePwdIcon1);
        ZnmApplication.applyTypeface(hidePwdIcon2);
    }

    @Override
    protected void initActivity() {
        backView.setOnClickListener(this);
        titleView.setText("密码设置");
        saveView.setOnClickListener(this);
        // Replies are parsed as BaseProtocolBean, which is why onFinish can cast to that type.
        modifyRequest = new ProtocolRequest<>(this, BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener() {

            @Override
            public void onFinish(BaseBean obj) {
                BaseProtocolBean baseBean = (BaseProtocolBean) obj;
                handleResult(baseBean);
            }

            public void handleResult(BaseProtocolBean baseBean) {
                // Both branches show the server message. Only code 1 closes the screen.
                if (baseBean.code != 1) {
                    ToastUtil.show(ModifyPwdActivity.this, baseBean.msg);
                } else {
                    ToastUtil.show(ModifyPwdActivity.this, baseBean.msg);
                    ModifyPwdActivity.this.finish();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // A request failure only shows errorMsg, and the screen stays open so the user can
                // try again.
                ToastUtil.show(ModifyPwdActivity.this, errorMsg);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLeft:
                // Hides the keyboard, then closes without sending anything.
                AndroidPlatformUtil.hideSoftInput(this);
                finish();
                break;
            case R.id.tv_save:
                AndroidPlatformUtil.hideSoftInput(this);
                // Surrounding spaces are dropped, so a field holding only spaces counts as empty
                // in the checks below.
                oldPwd = oldPwdEdit.getText().toString().trim();
                newPwd = newPwdEdit.getText().toString().trim();
                confirmPwd = confirmPwdEdit.getText().toString().trim();
                // Checks run top to bottom and the first failure returns, so with every field
                // blank only the old-password prompt appears.
                if (TextUtils.isEmpty(oldPwd)) {
                    ToastUtil.show(this, "请输入旧密码");
                    return;
                }
                if (TextUtils.isEmpty(newPwd)) {
                    ToastUtil.show(this, "请输入新密码");
                    return;
                }
                if (TextUtils.isEmpty(confirmPwd)) {
                    ToastUtil.show(this, "请确认新密码");
                    return;
                }
                // Length rules come from checkPWDLength on each field itself, and the message
                // below names 6 to 32 characters for the new password.
                if (!oldPwdEdit.checkPWDLength()) {
                    ToastUtil.show(this, "请正确输入旧密码");
                    return;
                }
                if (!newPwdEdit.checkPWDLength() || !confirmPwdEdit.checkPWDLength()) {
                    ToastUtil.show(this, "新密码为6-32位，请正确输入");
                    return;
                }

                // Equality is checked before the content rule, so mismatched entries report the
                // mismatch even if neither would pass isValidPWD.
                if (!newPwd.equals(confirmPwd)) {
                    ToastUtil.show(this, "两次密码输入不一致");
                    return;
                }
                // The toast says a password must not be only digits or only letters; the rule
                // itself lives in LoginPWDVertifyUtils.isValidPWD.
                if (!LoginPWDVertifyUtils.isValidPWD(newPwd) || !LoginPWDVertifyUtils.isValidPWD(confirmPwd)) {
                    ToastUtil.show(this, "密码不能为纯数字或字母");
                    return;
                }
                // The confirmation value is not sent, because it only served the equality check.
                requestParams.put("oldPwd", oldPwd);
                requestParams.put("newPwd", newPwd);
                // The full address is built by appending the endpoint path through
                // ServerConfig.urlWithSuffix.
                modifyRequest.request(ServerConfig.urlWithSuffix("designerapi/repwd"), requestParams);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // When a field loses focus and fails its length check while not empty, its text turns red;
        // gaining focus or leaving a field empty changes nothing, and no branch here restores the
        // original color.
        switch (v.getId()) {
            case R.id.et_new_pwd:
                if (!hasFocus && !TextUtils.isEmpty(newPwdEdit.getText().toString().trim())
                        && !newPwdEdit.checkPWDLength()) {
                    newPwdEdit.setTextColor(Color.rgb(255, 0, 0));
                }
                break;
            case R.id.et_new_pwd_confirm:
                if (!hasFocus && !TextUtils.isEmpty(confirmPwdEdit.getText().toString().trim())
                        && !confirmPwdEdit.checkPWDLength()) {
                    confirmPwdEdit.setTextColor(Color.rgb(255, 0, 0));
                }
                break;
            case R.id.et_old_pwd:
                if (!hasFocus && !TextUtils.isEmpty(oldPwdEdit.getText().toString().trim())
                        && !oldPwdEdit.checkPWDLength()) {
                    oldPwdEdit.setTextColor(Color.rgb(255, 0, 0));
                }
                break;
        }
    }
}
