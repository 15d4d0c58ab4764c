/*
 * Runs one screen in three modes chosen by the integer "type" argument: 2 binds a phone number
 * with an SMS code, 3 resets a password with phone, code and new password, and any other value
 * logs in with account and password. newInstance stores that type and a serializable
 * LoginBuildBean in the arguments. initViews finds and styles the views; initData reads those view
 * fields, so it relies on initViews having run first. Clicks are sent to LoginPresenter, and a
 * Handler runs a 60-second countdown on the get-code button that onDestroy clears.
 */
package com.talnono.znm.login.fragment;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.talnono.app.R;
import com.talnono.znm.bean.LoginBuildBean;
import com.talnono.znm.fragment.BaseFragment;
import com.talnono.znm.login.presenter.LoginPresenter;
import com.talnono.znm.util.InputMethodUtil;
import com.talnono.znm.util.ViewBgUtils;

public class PasswordLoginFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Stays 0, which means password login, when the fragment has no arguments.
     */
    private int fragmentType = 0;// 2：绑定手机 3：重置密码 其他：密码登录
    /**
     * Flipped on each eye-icon tap and decides whether the password field masks its text.
     */
    private boolean passwordIsVisible = false;
    private TextView titleText;
    private EditText accountEdit;
    private EditText codeEdit;
    private LinearLayout codeLayout;
    private EditText passwordEdit;
    private View passwordLayout;
    private TextView getCodeText;
    private ImageView visibleIcon;
    private TextView forgetPwdText;
    private TextView loginText;
    private View backIcon;
    private View phonePrefixText;
    private LoginPresenter presenter;

    /**
     * Each message carries the seconds left in arg1. For example, 60 shows "60s" and posts 59 one
     * second later, and so on. At 0 the button reads the retry text and is enabled again, and no
     * further message is posted.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 <= 0) {
                // Drops any queued tick so that a leftover message cannot overwrite the re-enabled
                // button.
                handler.removeCallbacksAndMessages(null);
                getCodeText.setText("重新获取");
                getCodeText.setEnabled(true);
            } else {
                getCodeText.setText(msg.arg1 + "s");
                getCodeText.setEnabled(false);
                Message message = handler.obtainMessage();
                // The pre-decrement changes msg and the new message together, so 60 becomes 59 for
                // the next tick.
                message.arg1 = --msg.arg1;
                handler.sendMessageDelayed(message, 1000);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_account_login_layout;
    }

    @Override
    protected void initViews() {
        titleText = rootView.findViewById(R.id.title_text);
        codeLayout = rootView.findViewById(R.id.code_layout);
        getCodeText = rootView.findViewById(R.id.get_code_text);
        visibleIcon = rootView.findViewById(R.id.visible_icon);
        forgetPwdText = rootView.findViewById(R.id.forget_pwd_text);
        loginText = rootView.findViewById(R.id.login_text);
        accountEdit = rootView.findViewById(R.id.account_edit);
        codeEdit = rootView.findViewById(R.id.code_edit);
        passwordEdit = rootView.findViewById(R.id.password_edit);
        passwordLayout = rootView.findViewById(R.id.password_layout);
        backIcon = rootView.findViewById(R.id.back_icon);
        phonePrefixText = rootView.findViewById(R.id.phone_prefix_text);
        View accountLayout = rootView.findViewById(R.id.account_layout);
        View rootLayout = rootView.findViewById(R.id.root_layout);

        // Pushes the content below the status bar.
        AndroidPlatformUtil.setPaddingTopWithStatusBar(rootLayout, false);
        // One rounded background with color x1 and a 27dp radius is built here and set on the
        // account row, the code row and the password field.
        Drawable drawable = ViewBgUtils.getDrawable(0, ContextCompat.getColor(activity, R.color.x1),
                AndroidPlatformUtil.dpToPx(27));
        ViewCompat.setBackground(accountLayout, drawable);
        ViewCompat.setBackground(codeLayout, drawable);
        ViewCompat.setBackground(passwordEdit, drawable);
        ViewBgUtils.setShapeBg(loginText, 0, -1, AndroidPlatformUtil.dpToPx(27));
        // Paints the whole root with a top-to-bottom gradient from z2 to z1.
        ViewBgUtils.setShapeBg(rootView, 0, GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{ContextCompat.getColor(activity, R.color.z2), ContextCompat.getColor(activity, R.color.z1)}, 0);
    }

    @Override
    protected void initData() {
        presenter = new LoginPresenter(activity);
        setViewByType();
        // Focus and the soft keyboard are deferred by 500 ms instead of being requested at once.
        accountEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                accountEdit.requestFocus();
                InputMethodUtil.showKeyboard(activity, accountEdit);
            }
        }, 500);
        backIcon.setOnClickListener(this);
        visibleIcon.setOnClickListener(this);
        forgetPwdText.setOnClickListener(this);
        getCodeText.setOnClickListener(this);
        loginText.setOnClickListener(this);
    }

    /**
     * 根据传入的类型设置显示、不显示布局
     */
    private void setViewByType() {
        // Reads the mode from the arguments that newInstance wrote under the key "type".
        Bundle bundle = getArguments();
        if (bundle != null) {
            fragmentType = bundle.getInt("type", 0);
        }
        // Bind mode needs only the phone and code, so the password row and the forgot-password
        // link are hidden.
        if (fragmentType == 2) {
            titleText.setText("绑定手机号");
            accountEdit.setHint("输入手机号码");
            // setMaxEms caps the field's width at 11 ems. It does not limit how many characters
            // can be typed.
            accountEdit.setMaxEms(11);
            accountEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            codeEdit.setHint("输入验证码");
            codeLayout.setVisibility(View.VISIBLE);
            passwordLayout.setVisibility(View.GONE);
            forgetPwdText.setVisibility(View.GONE);
            phonePrefixText.setVisibility(View.VISIBLE);
        } else if (fragmentType == 3) {
            titleText.setText("重置密码");
            accountEdit.setHint("输入手机号");
            accountEdit.setMaxEms(11);
            accountEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            passwordEdit.setHint("设置密码，至少6位");
            forgetPwdText.setVisibility(View.GONE);
            codeLayout.setVisibility(View.VISIBLE);
            phonePrefixText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates the fragment with its mode and account bean; the bean is read back only in bind
     * mode, inside login().
     */
    public static Fragment newInstance(int fragmentType, LoginBuildBean loginBean) {
        PasswordLoginFragment fragment = new PasswordLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", fragmentType);
        bundle.putSerializable("accountInfo", loginBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_code_text:
                // A code is requested only when the presenter accepts the typed account. Purpose 4
                // is sent in bind mode and 3 in every other mode.
                if (presenter.accountIsValid(accountEdit.getText().toString())) {
                    codeEdit.requestFocus();
                    // The button is disabled right away, before the first countdown tick has been
                    // handled.
                    getCodeText.setEnabled(false);
                    // 4：绑定手机验证码 3：重置密码验证码
                    presenter.requestCode(accountEdit.getText().toString(),
                            fragmentType == 2 ? 4 : 3);
                    // Starts the countdown at 60 seconds.
                    Message message = handler.obtainMessage();
                    message.arg1 = 60;
                    handler.sendMessage(message);
                }
                break;
            case R.id.visible_icon:
                passwordIsVisible = !passwordIsVisible;
                if (passwordIsVisible) {
                    visibleIcon.setImageResource(R.drawable.signin_eye_selected);
                    // HideReturnsTransformationMethod shows the typed characters, while
                    // PasswordTransformationMethod masks them again.
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    visibleIcon.setImageResource(R.drawable.signin_eye_unselected);
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the cursor back at the end of the text after the display method changes.
                passwordEdit.setSelection(passwordEdit.getText().toString().length());
                break;
            case R.id.forget_pwd_text:
                // Asks the presenter to open the reset-password screen, mode 3.
                presenter.addFragment(3);
                break;
            case R.id.back_icon:
                activity.onBackPressed();
                break;
            case R.id.login_text:
                login();
                break;
            default:
                break;
        }
    }

    /**
     * login
     */
    private void login() {
        // All three fields are read in every mode, and each branch passes on only the ones it
        // needs.
        String phone = accountEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        String checkCode = codeEdit.getText().toString();
        if (fragmentType == 2) {// 绑定手机号
            Bundle bundle = getArguments();
            LoginBuildBean loginBean = null;
            if (bundle != null) {
                // The bean may be null when there are no arguments, and it is passed on to
                // bindPhone as it is.
                loginBean = (LoginBuildBean) bundle.getSerializable("accountInfo");
            }
            presenter.bindPhone(phone, checkCode, loginBean);
        } else if (fragmentType == 3) {// 重置密码
            presenter.resetPassword(phone, password, checkCode);
        } else {
            // Any mode other than 2 or 3 logs in with account and password.
            presenter.loginByPassword(phone, password);
        }
    }

    @Override
    public void onDestroy() {
        // Clears pending countdown messages so that no tick touches the views after the fragment
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
