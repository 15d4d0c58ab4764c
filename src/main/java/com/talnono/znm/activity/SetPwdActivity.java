/*
 * Collects a new password twice and submits it to the userapi/setPwd endpoint. getViews wires the
 * back button and routes the submit view to onClick. initActivity builds the request object with
 * its result handlers, and onClick validates both fields and sends it, so the request must be
 * built before the user can submit. The progress dialog shown before sending is dismissed in both
 * handlers. A reply with code 1 shows its message and closes the screen; any other code shows the
 * message and leaves the screen open.
 */
package com.talnono.znm.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.znm.util.VerificationUtil;
import com.talnono.app.R;
import com.talnono.znm.api.ApiUrls;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.view.NavigationBar;
import com.talnono.znm.widget.LoginEditTextView;
import com.talnono.znm.widget.ProgressDialog;

import java.util.HashMap;
import java.util.Map;

public class SetPwdActivity extends BaseActivity implements View.OnClickListener{
    private NavigationBar navigationBar;
    private ProtocolRequest<BaseProtocolBean> setPWDQuery;


    private LoginEditTextView tv_pwd,tv_repwd;
    private  String stringPWD,stringRePWD;
    /**
     * Reused across submissions; each send overwrites the "pwd" and "re_pwd" entries.
     */
    private Map<String, String> requestMap=new HashMap<>();
    private TextView tv_set_go;
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_set_pwd;
    }

    @Override
    protected void getViews() {
        navigationBar=(NavigationBar)findViewById(R.id.navigationBar);
        if(navigationBar!=null){
            navigationBar.setTitle("设置密码").showLeftBtn().setLeftOnClkListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        tv_pwd = (LoginEditTextView) findViewById(R.id.tv_pwd);
        tv_repwd= (LoginEditTextView) findViewById(R.id.tv_repwd);
        tv_set_go= (TextView) findViewById(R.id.tv_set_go);

        tv_set_go.setOnClickListener(this);
        ZnmApplication.initStatusBar();
    }

    @Override
    protected void initActivity() {

        setPWDQuery = new ProtocolRequest<BaseProtocolBean>(this, BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
            @Override
            public void onError(int i, String e) {
                ProgressDialog.dismiss();
                ToastUtil.show(SetPwdActivity.this, e);
            }

            @Override
            public void onFinish(BaseProtocolBean mainDir) {
                ProgressDialog.dismiss();
                if(mainDir.code==1){
                    ToastUtil.show(SetPwdActivity.this, mainDir.msg);
                    SetPwdActivity.this.finish();
                }else {
                    ToastUtil.show(SetPwdActivity.this, mainDir.msg);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_set_go:
                // Checks run in order and stop at the first failure, moving focus to the field at
                // fault: first whether each field is empty, then the length and content of the
                // first field, then of the second, then whether the two are equal.
                stringPWD=tv_pwd.getText();
                stringRePWD=tv_repwd.getText();

                if (TextUtils.isEmpty(stringPWD)) {
                    ToastUtil.show(this, "请输入新密码");
                    tv_pwd.requestFocus();
                    tv_repwd.clearFocus();
                    return;
                }
                if (TextUtils.isEmpty(stringRePWD)) {
                    ToastUtil.show(this, "请确认密码");
                    tv_pwd.clearFocus();
                    tv_repwd.requestFocus();
                    return;
                }

                // The length bounds are inclusive: 6 and 32 characters pass, while 5 or 33 fail.
                if(!(stringPWD.length() >= 6 && stringPWD.length() <= 32)){
                    ToastUtil.show(this, "密码长度在6-32位之间");
                    tv_pwd.requestFocus();
                    tv_repwd.clearFocus();
                    return;
                }
                // The content rule is delegated to VerificationUtil; on failure the toast and
                // focus point back at the first field.
                if(!VerificationUtil.isValidPassWordContent(stringPWD)){
                    ToastUtil.show(this, "密码不能为纯数字或字母");
                    tv_pwd.requestFocus();
                    tv_repwd.clearFocus();
                    return;
                }
                if(!(stringRePWD.length() >= 6 && stringRePWD.length() <= 32)){
                    ToastUtil.show(this, "密码长度在6-32位之间");
                    tv_pwd.clearFocus();
                    tv_repwd.requestFocus();
                    return;
                }
                if(!VerificationUtil.isValidPassWordContent(stringRePWD)){
                    ToastUtil.show(this, "密码不能为纯数字或字母");
                    tv_pwd.clearFocus();
                    tv_repwd.requestFocus();
                    return;
                }

                // Reached only when both fields pass on their own. String.equals compares
                // case-sensitively, and no field takes focus when the two differ.
                if(!stringPWD.equals(stringRePWD)){
                    ToastUtil.show(this, "两次密码输入不一致");
                    return;
                }

                requestMap.put("pwd",stringPWD );
                requestMap.put("re_pwd",stringRePWD );
                ProgressDialog.show(this);
                // The request goes to the URL that ApiUrls.getUrl resolves, with both fields as
                // parameters, and the reply arrives in the onFinish or onError handler set up in
                // initActivity.
                setPWDQuery.request(ApiUrls.getUrl("userapi/setPwd"), requestMap);
                break;
        }
    }
}
