/*
 * Asks for a contact phone number, prefilled from the "phone" extra. It returns the trimmed number
 * under "order_phone" with result code 106 once it matches the mobile pattern, and a back press
 * returns code 108 with no data. The next button is enabled only while the field has text. A
 * handler raises the soft keyboard 500 ms after setup.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.view.CommonNavigationBar;

import java.util.regex.Pattern;

public class SetMobileActivity extends BaseActivity implements View.OnClickListener{
    /**
     * 顶部标题栏
     */
    private CommonNavigationBar navigationBar;
    private EditText edit_phole;
    private TextView tv_reset_go;
    private String stringAccount;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_set_mobile;
    }

    @Override
    protected void getViews() {
        navigationBar = (CommonNavigationBar) findViewById(R.id.common_navigationbar);
        navigationBar.setTitle("联系方式");
        edit_phole = (EditText) findViewById(R.id.edit_phole);
        tv_reset_go = (TextView) findViewById(R.id.tv_reset_go);
        tv_reset_go.setOnClickListener(this);
        // The prefill only happens if initData has already stored the "phone" extra; otherwise the
        // button starts disabled.
        if (!TextUtils.isEmpty(stringAccount)) {
            edit_phole.setText(stringAccount);
            // Puts the caret at the trimmed text length, which is the end of the text when the
            // extra has no surrounding spaces.
            edit_phole.setSelection(edit_phole.getText().toString().trim().length());
            tv_reset_go.setBackgroundResource(R.drawable.next_step_button_bg);
            tv_reset_go.setClickable(true);
        } else {
            tv_reset_go.setBackgroundResource(R.drawable.next_step_button_none_click_bg);
            tv_reset_go.setClickable(false);
        }
    }

    @Override
    protected void initActivity() {
        // The keyboard request is delayed by 500 ms so that the field is on screen when it is
        // shown; the message content is ignored by handleMessage.
        hander2.postDelayed(new Runnable() {
            @Override
            public void run() {
                hander2.sendEmptyMessage(0);
            }
        }, 500);

        edit_phole.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any character, even a space, enables the button; onClick trims the input and
                // rejects it if it is blank.
                if (s.length() > 0) {
                    tv_reset_go.setBackgroundResource(R.drawable.next_step_button_bg);
                    tv_reset_go.setClickable(true);
                } else {
                    tv_reset_go.setBackgroundResource(R.drawable.next_step_button_none_click_bg);
                    tv_reset_go.setClickable(false);
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        stringAccount= getIntent().getStringExtra("phone");
        LogUtil.i(LogUtil.out, " 接收到的值======" + stringAccount);
    }

    /**
     * 弹出软键盘
     */
    private Handler hander2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Asks for the keyboard on the phone field, whether or not that field has focus yet.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(edit_phole, InputMethodManager.RESULT_SHOWN);

        }
    };

    @Override
    public void onBackPressed() {
        // Code 108 with no intent lets the caller tell a back press apart from a confirmed number,
        // which uses code 106.
        setResult(108);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reset_go:
                String accountInput = edit_phole.getText().toString().trim();
                // The trimmed input replaces stringAccount even when it fails validation.
                stringAccount = accountInput;
                String emailText = "";
                if (!TextUtils.isEmpty(stringAccount)) {
                    // A valid number returns immediately and skips the toast. Otherwise a blank
                    // field gives "请输入手机号码", an invalid number gives "请正确输入手机号码", and the field
                    // takes focus again.
                    if (isValidTelNumber(stringAccount)) {
                        Intent intent=new Intent();
                        intent.putExtra("order_phone",stringAccount);
                        setResult(106,intent);
                        SetMobileActivity.this.finish();
                        return;
                    } else {
                        emailText = "请正确输入手机号码";
                    }
                } else {
                    emailText = "请输入手机号码";
                }
                ToastUtil.show(SetMobileActivity.this, emailText);
                edit_phole.requestFocus();
                break;

            default:
                break;
        }
    }

    /**
     * 验证手机号是否合法
     */
    private boolean isValidTelNumber(String str) {
        // The pattern allows an optional "+digits" prefix, then 1, one of 3, 4, 5, 7 or 8, and
        // nine more digits. Pattern.matches needs the whole string to match. "13812345678" and
        // "+8613812345678" pass; "12812345678" fails at its second digit.
        String match = "(\\+\\d+)?1[34578]\\d{9}$";
        return Pattern.matches(match, str);
    }

}
