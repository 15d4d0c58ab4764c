/*
 * Collects feedback text and a phone number, then posts them with the user id to the feedback
 * endpoint. The submit button in the navigation bar is enabled only while both fields are
 * non-empty, the text is capped at 140 characters, and a logged-in user's phone is filled in. Two
 * phrases in the tip text become links to the service and privacy agreement pages. A delayed
 * message opens the keyboard on the content field half a second after the views are found.
 */
package com.talnono.znm.activity;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.znm.app.AppInstances;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.SpannableStringUtils;
import com.talnono.znm.util.VerificationUtil;
import com.talnono.znm.view.CommonNavigationBar;
import com.talnono.znm.widget.ProgressDialog;

import java.util.HashMap;
import java.util.Map;

//意见反馈
public class FeedbackActivity extends BaseActivity {

    private CommonNavigationBar navigationBar;
    private EditText contentEt,phoneEt;
    private ZnmHttpQuery<BaseProtocolBean> query;

    private TextView tipText;

    /**
     * Content length limit, enforced by the content watcher.
     */
    private final int MAX_LEN = 140;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void getViews() {
        setStatusBarColor(Color.WHITE);
        // Opens the keyboard 500ms later through hander, whose handler ignores the message code.
        hander.sendEmptyMessageDelayed(1,500);
        navigationBar = (CommonNavigationBar) findViewById(R.id.navigationBar);
        contentEt = (EditText) findViewById(R.id.contentEt);
        phoneEt = (EditText) findViewById(R.id.phoneEt);
        tipText = (TextView)findViewById(R.id.tip_text);





    }

    @Override
    protected void initActivity() {
        navigationBar.setTitle("意见反馈").setRightTextAndClickListener("提交", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commitFeedback();
            }
        });
        final TextView submitText = navigationBar.getRightText();

        // Stays disabled until the watchers below see text in both fields.
        submitText.setEnabled(false);

        if(AppInstances.getUserManager(getApplication()).isLogin()){
            //登陆状态获取用户手机号码
            phoneEt.setText(AppInstances.getUserManager(getApplication()).getMobile());

        }

        String text = tipText.getText().toString();

        int color = ContextCompat.getColor(this,R.color.z1);

        // Each phrase gets a click span and a color span at the same start index, found with
        // indexOf for 用户 and lastIndexOf for 隐私. The tip text must contain both phrases, since a
        // missing one gives -1. The agreement URLs are read from preferences at tap time.
        new SpannableStringUtils.SpannableStyle().createSpan(text)
                .setStyle(SpannableStringUtils.TYPE_CLICK, 0, text.indexOf("用户"),6,new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        WebViewActivity.enter(context,PreferencesUtils.getString("key_user_service_protocol"));

          }
                })
                .setStyle(SpannableStringUtils.TYPE_COLOR,color,text.indexOf("用户"),6)

                .setStyle(SpannableStringUtils.TYPE_CLICK, 0, text.lastIndexOf("隐私"),4,new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {

                        WebViewActivity.enter(context,PreferencesUtils.getString("key_user_privacy_protocol"));

                    }
                })
                .setStyle(SpannableStringUtils.TYPE_COLOR,color,text.lastIndexOf("隐私"),4)
                .apply(tipText);
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        tipText.setMovementMethod(LinkMovementMethod.getInstance());

        contentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void afterTextChanged(Editable editable) {
                if(editable.length()>0&&phoneEt.getText().length()>0){
                    submitText.setEnabled(true);
                    if(editable.length()>MAX_LEN){
                        // Example: pasting 150 characters deletes positions 140 to 150, leaving
                        // 140 with the cursor at the end. setText fires this watcher again, but
                        // the length is then 140, so nothing more is trimmed.
                        contentEt.setText(editable.delete(MAX_LEN,editable.length()));
                        contentEt.setSelection(MAX_LEN);
                        ToastUtil.show(FeedbackActivity.this, "已达到输入上限");
                    }
                }else {
                    submitText.setEnabled(false);
                }

            }
        });
        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void afterTextChanged(Editable editable) {
                if(editable.length()>0&&contentEt.getText().length()>0){
                    submitText.setEnabled(true);
                }else {
                    submitText.setEnabled(false);
                }

            }
        });
    }

    /**
     * Uses the looper of the thread that constructs the activity. Any message it receives forces
     * the soft keyboard open for contentEt.
     */
    private Handler hander = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(contentEt, InputMethodManager.SHOW_FORCED);
        }
    };

    /** 提交意见反馈*/
    private void commitFeedback(){
        String content = contentEt.getText().toString();
        String phone = phoneEt.getText().toString();
        // Only the phone format is checked here; the disabled button already stops submission
        // while either field is empty.
        if(!VerificationUtil.isValidTelNumber(phone)){
            ToastUtil.show(this,"手机号码格式错误~");
            return;
        }
        // Both callbacks hide this dialog before reporting the outcome.
        ProgressDialog.show(this);

        query = new ZnmHttpQuery<>(this, BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
            @Override
            public void onError(int code, String msg) {
                ProgressDialog.hideMe();
                ToastUtil.show(FeedbackActivity.this, "提交失败，请稍后重试。");
            }

            @Override
            public void onFinish(BaseProtocolBean bean) {
                ProgressDialog.hideMe();
                // Only code 1 counts as success and closes the screen. Every other code, and any
                // network error, shows the same retry message.
                if (bean.code == 1) {
                    ToastUtil.show(FeedbackActivity.this, "提交成功");
                    FeedbackActivity.this.finish();
                }else {
                    ToastUtil.show(FeedbackActivity.this, "提交失败，请稍后重试。");
                }
            }
        });
        Map<String,String> params = new HashMap<>();
        params.put("content",content);
        params.put("contact",phone);
        params.put("user_id",AppInstances.getUserManager(ZnmApplication.getInstance()).getUserId());
        query.doPostQuery(ServerConfig.urlWithSuffix( "tripapi/feedback"),params);
    }
}
