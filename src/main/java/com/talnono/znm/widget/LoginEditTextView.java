/*
 * Builds a login-form input row: an optional leading icon, an EditText, and an SMS-code button
 * that turns into a countdown. The letv_a_type XML attribute, read once in initView, chooses the
 * hint, the input type and whether the SMS button shows. Tapping the button hands mHandler to the
 * registered SMSOnClick. The countdown runs only when MSG_TIME messages reach that handler, which
 * then reschedules itself each second and restores the button at zero. getValue/getText and
 * setValue/setText read and write the field.
 */
package com.talnono.znm.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnono.app.R;
import com.talnono.znm.app.ZnmApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 输入的editText
 *
 */
public class LoginEditTextView extends LinearLayout {
    public static final int TYPE_NULL = -1;
    public static final int TYPE_PHONE = 1;
    public static final int TYPE_EMAIL = 2;
    public static int TYPE = TYPE_NULL; // 类型值
    private Context context;
    private ImageView tag;
    private LinearLayout linear_smscode; //发送验证码的模块
    private TextView smsCode;
    private EditText et;
    private TextView tv_timeshow;
    private LinearLayout linear_timeshow;

    private AttributeSet attrs;
    private final int MSG_TIME=1;
    /**
     * Seconds left in the countdown, reset to 60 when it reaches zero.
     */
    private int leftTimeS = 60;

    public EditText getEt() {
        return et;
    }

    /** 与 getEt 相同（登录、找回密码页的写法） */
    public EditText getEditText() {
        return et;
    }

    public void setSmsOnClick(SMSOnClick smsOnClick) {
        this.smsOnClick = smsOnClick;
    }

    /** 与 setSmsOnClick 相同（登录、找回密码页的写法） */
    public void setOnCodeClickListener(OnCodeClickListener listener) {
        this.smsOnClick = listener;
    }

    /**
     * The single click target for the SMS button, set by either setSmsOnClick or
     * setOnCodeClickListener. A later call replaces the earlier one, and null makes taps do
     * nothing.
     */
    private SMSOnClick smsOnClick;

    //声明监听变量
    public interface SMSOnClick{
       void click(Handler handler);
    }

    /** 页面实现的"获取验证码"点击监听，同 SMSOnClick */
    public interface OnCodeClickListener extends SMSOnClick {
    }

    public LoginEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.attrs = attrs;
        this.context = context;
        initView();

    }

    public LoginEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.attrs = attrs;
        initView();
    }


    public LoginEditTextView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * 初始化输入框并清除焦点
     */
    private void initEditText() {
        et = (EditText) findViewById(R.id.et);
        et.clearFocus();
    }

    /**
     * setBackground needs API 16, and the annotation only silences the lint check. The
     * constructors call this after storing context and attrs, which it reads.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initView() {
        LayoutInflater.from(context).inflate
                (R.layout.login_edittext, this);
        initEditText();
        tag = (ImageView) findViewById(R.id.tag);
        linear_smscode = (LinearLayout)findViewById(R.id.linear_smscode);
        smsCode = (TextView)findViewById(R.id.smsCode);
        smsCode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(smsOnClick!=null){
                    //短信验证码点击函数监听回调
                    smsOnClick.click(mHandler);
                }
            }
        });
        linear_timeshow = (LinearLayout)findViewById(R.id.linear_timeshow);
        tv_timeshow = (TextView)findViewById(R.id.tv_timeshow);
        linear_timeshow.setVisibility(GONE);
        ZnmApplication.applyTypeface(smsCode);
        ZnmApplication.applyTypeface(tv_timeshow);
        // Without attributes, as with the one-argument constructor, the icon and SMS button keep
        // their layout visibility and the field keeps the layout's hint and input type.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoginEditTextViewAttr);
            Drawable drawable = a.getDrawable(R.styleable.LoginEditTextViewAttr_letv_b_icon);
            if(drawable != null) {
                tag.setVisibility(VISIBLE);
                tag.setBackground(drawable);
            } else {
                tag.setVisibility(GONE);
            }
            status = a.getInt(R.styleable.LoginEditTextViewAttr_letv_a_type, TYPE_NULL);
            // Types 0 to 6 map to phone, email, phone or email, SMS code, password, new password
            // and confirm password, and only 3 shows the SMS button. The default TYPE_NULL and any
            // other value match no case, leaving the layout's settings.
            switch (a.getInt(R.styleable.LoginEditTextViewAttr_letv_a_type, TYPE_NULL)) {// 根据Type值的不同设置Hint值and设置输入的样式
                case 0:
                    linear_smscode.setVisibility(GONE);
                    et.setHint("手机号");
                    et.setInputType(InputType.TYPE_CLASS_PHONE);// 设置编辑框输入Type
                    break;

                case 1:
                    linear_smscode.setVisibility(GONE);
                    et.setHint("邮箱");
                    et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);// 设置编辑框输入Type
                    break;

                case 2:
                    linear_smscode.setVisibility(GONE);
                    et.setHint("手机号/邮箱");
                    // Type 2 uses the text class with the email variation, and the hint asks for a
                    // phone number or an email.
                    et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);// 设置编辑框输入Type
                    break;

                case 3:
                    linear_smscode.setVisibility(VISIBLE);
                    et.setHint("输入验证码");
                    et.setInputType(InputType.TYPE_CLASS_PHONE);// 设置编辑框输入Type
                    break;

                case 4:
                    linear_smscode.setVisibility(GONE);
                    et.setHint("密码");
                    et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);// 设置编辑框输入Type
                    break;

                case 5:
                    linear_smscode.setVisibility(GONE);
                    et.setHint("新密码");
                    et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);// 设置编辑框输入Type
                    break;
                case 6:
                    linear_smscode.setVisibility(GONE);
                    et.setHint("确认密码");
                    et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);// 设置编辑框输入Type
                    break;
            }

            // The TypedArray must be recycled after reading so the framework can reuse it.
            a.recycle();
        }
        ZnmApplication.applyTypeface(et);
    }

    private String pwdString;
    private int status;

    private void showToast( String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
    /**
     * Returns the trimmed text, or an empty string when et is null or reading throws, so callers
     * never receive null.
     */
    public String getValue() {
        try {
            if (et != null) {
                return et.getText().toString().trim();
            }
        } catch (Exception e) {

        }
        return "";
    }

    /** 与 getValue 相同：去掉首尾空白的输入内容 */
    public String getText() {
        return getValue();
    }

    /** 与 setValue 相同：填入内容并把光标放到末尾 */
    public void setText(String value) {
        setValue(value);
    }

    /**
     * A null value clears the field. The cursor moves to the end only for non-empty values, since
     * setSelection takes the new length.
     */
    public void setValue(String value) {
        if (et != null) {
            et.setText(value);
            if (value != null && value.length() > 0) {
                et.setSelection(value.length());
            }
        }
    }

    /**
     * Matches a non-empty string in which every character is neither CJK nor whitespace, because
     * matches() needs the whole input to fit the pattern.
     */
    public boolean isValidPWD(String pwd) {
        // Example: abc123 matches, while an empty string, a string with a space or one with a CJK
        // character does not. A null argument makes matcher throw.
        String pattern = "[^\\u4e00-\\u9fa5\\s]+";
        Pattern pt = Pattern.compile(pattern);
        Matcher mc = pt.matcher(pwd);
        return mc.matches();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        // context must be an Activity. On focus, the activity window is set to keep the soft
        // keyboard visible.
        if (focused) {//解决输入模式
            ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private int cursorPos;
    private boolean resetText;

    private String inputAfterText;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Trace from 60: the first message shows 59s and the 60th shows 0s, each
                // scheduling the next one a second later. The 61st finds 0, resets to 60 and
                // brings back the SMS button. A second MSG_TIME sent while counting starts a
                // second chain, so the count drops twice per second.
                case MSG_TIME:
                    if (leftTimeS > 0) {
                        leftTimeS -= 1;
                        tv_timeshow.setText(leftTimeS + "s后重新发送");
                        linear_timeshow.setVisibility(VISIBLE);
                        linear_smscode.setVisibility(GONE);
                        mHandler.sendEmptyMessageDelayed(MSG_TIME, 1000);
                    } else {
                        leftTimeS = 60;
                        linear_timeshow.setVisibility(GONE);
                        linear_smscode.setVisibility(VISIBLE);
                    }
                    break;
                default:
                    break;
            }

        }
    };

}
