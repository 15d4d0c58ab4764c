/*
 * Runs a withdrawal form with three inputs (an account prefilled from the intent, an amount, and
 * an SMS code) whose text watchers copy each edit into the fields account, number and code. The
 * confirm button is enabled only while all three are non-empty. The send-code button requests a
 * code for the phone number stored in preferences, then drives a 60-second countdown through the
 * base activity's mHandler and handleMsg. Confirming re-checks the values locally, posts them to
 * the cashout endpoint, and closes the screen when the server answers with code 1.
 */
package com.talnono.designer_app.designer_activity;

import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.znm.activity.BaseActivity;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.VerificationUtil;
import com.talnono.znm.view.CommonNavigationBar;

import java.util.HashMap;
import java.util.Map;

public class WithDrawActivity extends BaseActivity {
    private CommonNavigationBar navigationBar;
    //发送验证码按钮
    private TextView sendCodeText;
    //确认提现按钮
    private TextView confirmWithdrawText;
    private EditText accountEdit;
    private EditText withdrawNumberEdit;
    private EditText codeEdit;
    /**
     * Seconds left in the resend countdown. handleMsg lowers it by one per message and sets it
     * back to 60 when it reaches zero.
     */
    private int second = 60;
    //账户
    private String account;
    //提现金额
    private String number;
    //验证码
    private String code;
    /**
     * Phone number read from preferences in initActivity. It is sent as the account of the code
     * request and shown in the success toast.
     */
    private String telNumber;
    /**
     * Amount-field text sizes, passed to setTextSize, which reads them as scaled pixels. The hint
     * size is used while the field is empty and the content size once it has text.
     */
    private final int HINT_TEXT_SIZE = 24;
    private final int CONTENT_TEXT_SIZE = 36;

    /**
     * 验证信息是否合理
     */
    private boolean isValidInfo() {
        // The account passes if VerificationUtil accepts it either as an email address or as a
        // phone number.
        if (VerificationUtil.isValidEmailAddress(account) || VerificationUtil.isValidTelNumber(account)) {
            try {
                // The amount is parsed as a whole number, so "99" is rejected with a toast and
                // "100" passes.
                if (Integer.parseInt(number) < 100) {
                    ToastUtil.show(this, "金额不得少于100元");
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace(System.out);
            }
            // The code must be exactly six characters long. Any other length shows a toast and
            // stops the request.
            if (code.length() != 6) {
                ToastUtil.show(this, "验证码填写错误");
                return false;
            }
            return true;
        } else {
            ToastUtil.show(this, "支付宝账户填写错误");
            return false;
        }
    }

    /**
     * 发送验证码
     */
    private void requestCode() {
        ZnmHttpQuery<BaseProtocolBean> query = new ZnmHttpQuery<>(this, BaseProtocolBean.class,
                new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
                    @Override
                    public void onError(int errCode, String msg) {
                        ToastUtil.show(WithDrawActivity.this, msg);
                    }

                    @Override
                    public void onFinish(BaseProtocolBean protocolBean) {
                        // Only code 1 counts as sent. Any other code shows the server's message
                        // and leaves the button enabled.
                        if (protocolBean.code == 1) {
                            sendCodeText.setEnabled(false);
                            // Disables the button and posts the first tick at once, so "59s"
                            // appears straight away. The button is re-enabled about 59 seconds
                            // later.
                            mHandler.sendEmptyMessage(1);
                            ToastUtil.show(WithDrawActivity.this, "已发送到" + telNumber);
                        } else {
                            ToastUtil.show(WithDrawActivity.this, protocolBean.msg);
                        }
                    }
                });
        query.doGetQuery(ServerConfig.urlWithSuffix(String.format("userapi/getVerifyCode?account=%s&type=%s", telNumber, 5)));
    }

    /**
     * 提现请求
     */
    private void requestWithdraw() {
        // Nothing is sent unless the local checks pass. Each failed check has already shown its
        // own toast.
        if (isValidInfo()) {
            BaseHttpQuery<BaseProtocolBean> query = new BaseHttpQuery<>(this, BaseProtocolBean.class,
                    new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
                        @Override
                        public void onError(int errCode, String msg) {
                            ToastUtil.show(WithDrawActivity.this, msg);
                        }

                        @Override
                        public void onFinish(BaseProtocolBean protocolBean) {
                            if (protocolBean.code == 1) {
                                ToastUtil.show(WithDrawActivity.this, protocolBean.msg);
                                // On success the server's message is shown and the activity
                                // finishes, returning to the previous screen.
                                finish();
                            } else {
                                ToastUtil.show(WithDrawActivity.this, protocolBean.msg);
                            }

                        }
                    });
            // The form carries the account, amount and code exactly as typed, plus a fixed
            // account_type value.
            Map<String, String> map = new HashMap<>();
            map.put("account_type", "1");
            map.put("account", account);
            map.put("cash_value", number);
            map.put("code", code);
            query.doPostQuery(ServerConfig.urlWithSuffix("designerapi/cashout"), map);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_withdraw_layout;
    }

    @Override
    protected void getViews() {
        navigationBar = findViewById(R.id.activity_withdraw_navigation_bar);
        sendCodeText = findViewById(R.id.send_code_text);
        confirmWithdrawText = findViewById(R.id.confirm_withdraw_text);
        accountEdit = findViewById(R.id.account_edit);
        withdrawNumberEdit = findViewById(R.id.withdraw_number_edit);
        codeEdit = findViewById(R.id.code_edit);
    }

    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        // msg.what is not checked, so every message delivered here counts as one tick. Each tick
        // above zero shows the remaining seconds and schedules the next one 1000 ms later. At zero
        // the counter resets to 60 and the button is re-enabled with its normal colour.
        second--;
        if (second > 0) {
            sendCodeText.setText(second + "s");
            sendCodeText.setTextColor(getResources().getColor(R.color.b4));
            mHandler.sendEmptyMessageDelayed(1, 1000);
        } else {
            second = 60;
            sendCodeText.setText("重新获取");
            sendCodeText.setEnabled(true);
            sendCodeText.setTextColor(getResources().getColor(R.color.z1));
        }
    }

    @Override
    protected void initActivity() {
        navigationBar.setTitle(getString(R.string.withdraw));
        getIntent().getStringExtra("tips");
        String canWithdrawMoney = getIntent().getStringExtra("canWithdrawMoney");
        telNumber = PreferencesUtils.getString("designerTelNumber");
        // The withdrawable amount from the intent is shown only as a hint. It is not used in
        // validation.
        withdrawNumberEdit.setHint("可提现" + canWithdrawMoney + "元");
        // The account field is filled before its watcher is attached, so the prefill does not fire
        // the watcher. The account field is therefore assigned directly here.
        account = getIntent().getStringExtra("alipayAccount");
        accountEdit.setText(account);
        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                account = editable.toString();
                // Confirm is enabled only when the account is non-empty and both the amount and
                // the code are already filled in.
                if (account != null && account.length() > 0 &&
                        !TextUtils.isEmpty(number) && !TextUtils.isEmpty(code)) {
                    confirmWithdrawText.setEnabled(true);
                } else {
                    confirmWithdrawText.setEnabled(false);
                }
            }
        });
        withdrawNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                number = editable.toString();
                // A non-empty amount switches to the larger content size and enables confirm if
                // the other two fields are filled. An empty amount returns to the hint size and
                // always disables confirm.
                if (number != null && number.length() > 0) {
                    withdrawNumberEdit.setTextSize(CONTENT_TEXT_SIZE);
                    if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(code)) {
                        confirmWithdrawText.setEnabled(true);
                    } else {
                        confirmWithdrawText.setEnabled(false);
                    }
                } else {
                    withdrawNumberEdit.setTextSize(HINT_TEXT_SIZE);
                    confirmWithdrawText.setEnabled(false);
                }
            }
        });
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                code = editable.toString();
                // Same rule as the other two watchers: all three values must be non-empty for
                // confirm to be enabled.
                if (code != null && code.length() > 0 &&
                        !TextUtils.isEmpty(account) && !TextUtils.isEmpty(number)) {
                    confirmWithdrawText.setEnabled(true);
                } else {
                    confirmWithdrawText.setEnabled(false);
                }
            }
        });
        sendCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestCode();
            }
        });
        confirmWithdrawText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestWithdraw();
            }
        });
    }
}
