/*
 * Runs a phone-verification dialog. The user enters a phone number, asks for an SMS code, types
 * the code, and the result goes back to the caller through EditInputCompleteListener.
 * verificationPhone checks the number and calls requestVerificationCod, which either asks the
 * server for a new code or reuses a countdown already running in CountDownTimerUtils, keyed by the
 * account. testCount listens to that countdown to switch the resend button on or off. The
 * isInoutComplete flag is shared by all these callbacks and decides whether the code entry or the
 * progress bar is shown. The caller then reports the outcome through setHideText,
 * setNetWorkHideText or the success animation.
 */
package com.talnono.znm.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.znm.activity.CustomizeRequirementSubmitActivity;
import com.talnono.znm.activity.WebViewActivity;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.loginutil.CheckLoginRule;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.CountDownTimerUtils;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.SpannableStringUtils;
import com.talnono.znm.util.VerificationUtil;
import com.talnono.znm.util.ViewBgUtils;
import com.talnono.znm.view.CustomClearEditText;
import com.talnono.znm.view.VerificationCodeView;

public class RequirementConfirmIdentifyingCodeDialog extends AlertDialog {
    private ImageView closeImg;
    private VerificationCodeView codeView;
    private CustomClearEditText editText;
    private TextView send_title_tv;
    private TextView hint_tv;
    private TextView net_work_hint_tv;
    private LinearLayout nextLayout;
    private TextView send_content_tv;
    private TextView next_tv;
    private ImageView next_iv;
    private Context context;
    private RelativeLayout sendLayout;
    private LinearLayout progressBarLayout;
    /**
     * Becomes true once the code view is fully filled in, and false again in reset, setHideText
     * and setNetWorkHideText; while it is true, countdown ticks and delayed reveals keep the
     * progress bar up instead of the code view.
     */
    private boolean isInoutComplete;
    private String phone_code;
    private String mPhone;
    private EditInputCompleteListener mInputCompleteListener;
    private LinearLayout rootLayut;
    private LinearLayout containerLayout;
    private LinearLayout animatorLayout;
    private boolean isCreated = false;
    private ImageView okIcon;
    /**
     * Duration in milliseconds for the size, corner and fade animators; the icon reveal uses a
     * third of it, 300 / 3 = 100 ms.
     */
    private final int ANIMATOR_DURATION = 300;


    /**
     * Main constructor. It applies the dialog style through the theme constructor and then keeps
     * the phone, the code type sent to the server as the type query parameter, and the listener
     * that receives the entered code.
     */
    public RequirementConfirmIdentifyingCodeDialog(@NonNull Context context, String phone, String code, EditInputCompleteListener listener) {
        this(context, R.style.SubmitOrderPhoneDialog);
        this.context = context;
        this.mPhone = phone;
        this.phone_code = code;
        this.mInputCompleteListener = listener;
    }

    public RequirementConfirmIdentifyingCodeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public RequirementConfirmIdentifyingCodeDialog(@NonNull Context context) {
        this(context, 0);
    }


    /**
     * Does nothing for a null view, so dismiss can call it before onCreate has found the views.
     */
    public static void HideKeyboard(View v) {
        if (v == null)
            return;
        InputMethodManager immHide = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (immHide != null)
            immHide.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
    }

    /**
     * Makes two parts of the protocol text clickable and coloured: six characters from the first
     * "用户" and four from the last "隐私"; each click opens a web page whose URL is read from
     * preferences under its own key.
     */
    private void setProtocolStyle(TextView tv) {
        final String text = getContext().getString(R.string.user_protocol);
        if (text == null) {
            return;
        }
        new SpannableStringUtils.SpannableStyle()
                .createSpan(text)
                .setStyle(SpannableStringUtils.TYPE_CLICK, 0, text.indexOf("用户"), 6, new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                WebViewActivity.enter(context, PreferencesUtils.
                                        getString("key_user_service_protocol"));
                            }
                        })
                .setStyle(SpannableStringUtils.TYPE_COLOR, -1, text.indexOf("用户"), 6)
                .setStyle(SpannableStringUtils.TYPE_CLICK, 0, text.lastIndexOf("隐私"), 4, new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                WebViewActivity.enter(context, PreferencesUtils.
                                        getString("key_user_privacy_protocol"));
                            }
                        })
                .setStyle(SpannableStringUtils.TYPE_COLOR, -1, text.lastIndexOf("隐私"), 4)
                .apply(tv);
        //一定要记得加上,文字才能点击
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * The request is posted to the view's queue, so it runs after the current work such as
     * onCreate has finished, not during it.
     */
    public static void showKeyboard(final View v) {
        v.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) v.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
            }
        });
    }

    /**
     * Hides the keyboard for both inputs and drops the countdown callback registered under the
     * text currently in the phone field before closing.
     */
    @Override
    public void dismiss() {
        HideKeyboard(editText);
        HideKeyboard(codeView);
        CountDownTimerUtils.getInstance().removeCallBack(editText.getText().toString());
        super.dismiss();
    }

    public RequirementConfirmIdentifyingCodeDialog hideProgressBar() {
        if (progressBarLayout != null) {
            progressBarLayout.setVisibility(View.GONE);
        }
        return this;
    }

    public void hidekey() {
        if (codeView != null) {
            HideKeyboard(codeView);
        }
    }

    /**
     * Inflates the layout, finds all views and wires the listeners; isCreated is set at the end so
     * reset knows the views exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm_requirement_identifying_code);
        setProtocolStyle((TextView) findViewById(R.id.protocol_text));
        closeImg = (ImageView) findViewById(R.id.identifying_code_close_iv);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidekey();
                dismiss();
            }
        });
        // Only the close icon can close the dialog; touches outside it are ignored.
        setCanceledOnTouchOutside(false);
        rootLayut = (LinearLayout) findViewById(R.id.identifying_code_root_ll);
        containerLayout = (LinearLayout) findViewById(R.id.enter_phone_content_ll);
        animatorLayout = (LinearLayout) findViewById(R.id.animator_ll);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.identifying_code_root_ll);
        // Width is the screen width minus 48 dp; on a 1080 px screen at density 3 this gives 1080
        // - 144 = 936 px, with height wrapping the content.
        RelativeLayout.LayoutParams  params = new RelativeLayout.LayoutParams (AndroidPlatformUtil.getDeviceScreenWidth() - AndroidPlatformUtil.dpToPx(48), ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(params);
        send_title_tv = (TextView) findViewById(R.id.identifying_code_send_title_tv);
        send_content_tv = (TextView) findViewById(R.id.identifying_code_send_content_tv);
        next_tv = (TextView) findViewById(R.id.identifying_code_next_tv);
        hint_tv = (TextView) findViewById(R.id.identifying_code_hint_tv);
        net_work_hint_tv = (TextView) findViewById(R.id.identifying_code_net_work_error_hint_tv);
        nextLayout = (LinearLayout) findViewById(R.id.identifying_code_next_ll);
        next_iv = (ImageView) findViewById(R.id.identifying_code_next_iv);
        sendLayout = (RelativeLayout) findViewById(R.id.identifying_code_send_rl);
        progressBarLayout = (LinearLayout) findViewById(R.id.identifying_code_progress_bar_ll);
        codeView = (VerificationCodeView) findViewById(R.id.identifying_code_view);
        okIcon = (ImageView) findViewById(R.id.identifying_code_ok_icon);
        // Clearing this flag lets the dialog window show the soft keyboard, which showKeyboard
        // below relies on.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        editText = (CustomClearEditText) findViewById(R.id.identifying_code_edit_text);
        editText.setEditTextContentIsnullListener(new CustomClearEditText.EditTextContentIsnull() {
            @Override
            public void result(boolean isNull, int editResult) {
                // The next button uses the active colour and arrow only when the field holds at
                // least 11 characters, as an 11-digit mobile number does; shorter or empty input
                // keeps it grey.
                if (!isNull && editText.getText().toString().length() >= 11) {
                    next_tv.setTextColor(getContext().getResources().getColor(R.color.z1));
                    next_iv.setImageResource(R.drawable.common_right_blue_arrow);
                } else {
                    next_tv.setTextColor(getContext().getResources().getColor(R.color.x2));
                    next_iv.setImageResource(R.drawable.common_right_gray_arrow_48_48);
                }
            }
        });
        showKeyboard(editText);
        //重新获取
        send_content_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hint_tv.setText("");
                net_work_hint_tv.setVisibility(View.GONE);
                verificationPhone();
            }
        });
        //下一步
        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hint_tv.setText("");
                net_work_hint_tv.setVisibility(View.GONE);
                verificationPhone();
            }
        });
        codeView.setInputCompleteListener(new VerificationCodeView.InputCompleteListener() {

            @Override
            public void deleteContent() {
                // Deleting code digits is passed on to the caller and clears any earlier error
                // hint.
                mInputCompleteListener.deleteContent();
                hint_tv.setText("");
                net_work_hint_tv.setVisibility(View.GONE);
            }

            @Override
            public void inputComplete() {
                // Once the code is complete, the code view is swapped for the progress bar and the
                // result goes to the listener 500 ms later; the phone field's trimmed text is used
                // if it is not empty, otherwise the constructor's phone.
                isInoutComplete = true;
                hint_tv.setText("");
                net_work_hint_tv.setVisibility(View.GONE);
                codeView.setVisibility(View.GONE);
                progressBarLayout.setVisibility(View.VISIBLE);
                progressBarLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        editText.clearFocus();
                        if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
                            mInputCompleteListener.inputComplete(codeView.getInputContent(), editText.getText().toString().trim());
                        } else {
                            mInputCompleteListener.inputComplete(codeView.getInputContent(), mPhone);
                        }
                    }
                }, 500);
            }
        });
        isCreated = true;
    }


    /**
     * 网络请求 发送验证码
     */
    public void requestVerificationCod(final String account) {
        boolean over = CountDownTimerUtils.getInstance().isOver(account);
        LogUtil.i(LogUtil.out, "shifou ==" + over);
        if (over) {
            // A login type of -1 from CheckLoginRule means the account format is wrong; the dialog
            // shows a toast and sends no request.
            int loginType = CheckLoginRule.getLoginType(account);
            if (-1 == loginType) {
                ToastUtil.show(getContext(), "帐号格式错误");
                return;
            }
            new ZnmHttpQuery<BaseProtocolBean>(getContext(), BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {

                @Override
                public void onError(int nErrorType, String errorMsg) {
                    // On a network error every input area is hidden, the network hint is shown,
                    // and the dialog closes itself after 2000 ms.
                    sendLayout.setVisibility(View.GONE);
                    progressBarLayout.setVisibility(View.GONE);
                    codeView.setVisibility(View.GONE);
                    hint_tv.setText("");
                    net_work_hint_tv.setVisibility(View.VISIBLE);
                    net_work_hint_tv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    },2000);
                }

                @Override
                public void onFinish(BaseProtocolBean data) {
                    progressBarLayout.setVisibility(View.GONE);
                    // Only response code 1 counts as success. It starts the countdown keyed by the
                    // account, shows and focuses the code view, and tells the listener which
                    // account got the code; any other code only hides the progress bar.
                    if (data.code == 1) {
                        ToastUtil.show(getContext(), "验证码发送成功,请注意查收");
                        CountDownTimerUtils.getInstance().startCountDown(account, account);
                        codeView.setVisibility(View.VISIBLE);
                        codeView.requestFocus();
                        showKeyboard(codeView);
                        hint_tv.setText("");
                        net_work_hint_tv.setVisibility(View.GONE);
                        // Keeps the account as the fallback phone when none was passed in, so a
                        // later resend or code submission with an empty field still has a number.
                        if (TextUtils.isEmpty(mPhone)) {
                            mPhone = account;
                        }
                        mInputCompleteListener.resultPhone(account);
                    }
                }
            }).doGetQuery(ServerConfig.urlWithSuffix(String.format("userapi/getVerifyCode?account=%s&type=%s", account, phone_code)));

        } else {
            // The countdown is still running, so the code is not sent again; after 1 s the code
            // view replaces the progress bar, unless the user has finished typing the code in the
            // meantime, which the check inside the runnable catches.
            if (!isInoutComplete) {
                progressBarLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isInoutComplete) {
                            progressBarLayout.setVisibility(View.GONE);
                            codeView.setVisibility(View.VISIBLE);
                            codeView.requestFocus();
                        }
                    }
                }, 1000);
            } else {
                progressBarLayout.setVisibility(View.VISIBLE);
                codeView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does nothing before onCreate, because the views are still null then; afterwards it puts the
     * account in the phone field and returns the dialog to its first state, with the send row
     * shown and the code input cleared and hidden.
     */
    public void reset(String account) {
        if (!isCreated) {
            return;
        }
        editText.setText(account);
        isInoutComplete = false;
        hint_tv.setText("");
        send_title_tv.setText("");
        send_content_tv.setText("");
        sendLayout.setVisibility(View.VISIBLE);
        codeView.clearInputContent();
        codeView.setVisibility(View.GONE);
        progressBarLayout.setVisibility(View.GONE);
        net_work_hint_tv.setVisibility(View.GONE);
    }

    //初始化页面
    public void resetView() {
        hint_tv.setText("");
        editText.setVisibility(View.VISIBLE);
        sendLayout.setVisibility(View.VISIBLE);
        progressBarLayout.setVisibility(View.GONE);
        codeView.setVisibility(View.GONE);
        net_work_hint_tv.setVisibility(View.GONE);
    }

    //网络异常时
    public void setNetWorkHideText() {
        isInoutComplete = false;
        hideProgressBar();
        if (net_work_hint_tv != null) {
            net_work_hint_tv.setVisibility(View.VISIBLE);
        }
        if (hint_tv != null) {
            hint_tv.setText("");
        }
        if (codeView != null) {
            codeView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a server-side error hint under the code view and opens code entry again; it returns
     * this so calls can be chained like hideProgressBar.
     */
    public RequirementConfirmIdentifyingCodeDialog setHideText(String hint) {
        hideProgressBar();
        if (hint_tv != null) {
            hint_tv.setText(hint);
            hint_tv.setTextColor(getContext().getResources().getColor(R.color.t2));
            net_work_hint_tv.setVisibility(View.GONE);
        }
        if (codeView != null) {
            codeView.setVisibility(View.VISIBLE);
            codeView.requestFocus();
        }
        isInoutComplete = false;
        return this;
    }


    public void startAnimation(Animation animation) {
        if (animation != null && rootLayut != null) {
            rootLayut.setAnimation(animation);
        }
    }

    /**
     * Registers a per-tick callback on the countdown for this account; the local over value is
     * only logged.
     */
    public void testCount(final String account) {
        boolean over = CountDownTimerUtils.getInstance().isOver(account);
        LogUtil.i(LogUtil.out, "是否完成倒计时==" + over);
        CountDownTimerUtils.getInstance().setOnCountDownCallBack(account, new CountDownTimerUtils.OnCountDownCallBack() {
            @Override
            public void onCountDownCallBack(long millisUntilFinished, String account) {
                try {
                    // Remaining time is cut to whole seconds, so 59 999 ms shows "59s" and
                    // anything under 1000 ms counts as finished.
                    int i = (int) (millisUntilFinished / 1000);
                    if (i > 0) {
                        send_title_tv.setText("输入发送到" + account + " 的验证码");
                        send_content_tv.setText((i) + "s");
                        // While the countdown is running, the label cannot be clicked and is
                        // greyed, so no new code can be requested before it ends.
                        send_content_tv.setClickable(false);
                        send_content_tv.setTextColor(getContext().getResources().getColor(R.color.x2));
                        sendLayout.setVisibility(View.GONE);
                        LogUtil.i(LogUtil.out, "状态＝＝" + isInoutComplete);
                        if (!isInoutComplete) {
                            progressBarLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isInoutComplete) {
                                        progressBarLayout.setVisibility(View.GONE);
                                        codeView.setVisibility(View.VISIBLE);
                                        codeView.requestFocus();
                                        showKeyboard(codeView);
                                    }
                                }
                            }, 1000);
                        } else {
                            progressBarLayout.setVisibility(View.VISIBLE);
                            codeView.setVisibility(View.GONE);
                        }
                    } else {
                        // At zero the label turns into the clickable resend text;
                        // verificationPhone checks for this exact text to choose the resend
                        // branch.
                        send_content_tv.setText("重发");
                        send_content_tv.setClickable(true);
                        send_content_tv.setTextColor(getContext().getResources().getColor(R.color.z1));
                        if (!isInoutComplete) {
                            progressBarLayout.setVisibility(View.GONE);
                            codeView.setVisibility(View.VISIBLE);
                            codeView.requestFocus();
                            showKeyboard(codeView);
                        } else {
                            progressBarLayout.setVisibility(View.VISIBLE);
                            codeView.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Callback contract with the host screen: the entered code with its phone, a deletion in the
     * code input, and the account a code was sent to.
     */
    public interface EditInputCompleteListener {
        void inputComplete(String input, String phone);

        void deleteContent();

        void resultPhone(String account);
    }


    /**
     * Two paths, chosen by the label text. If it shows the resend text, a new code is requested
     * for the field's number, or for the stored phone if the field is empty. Otherwise the number
     * must be non-empty and valid before the first request and the countdown listener are started.
     */
    public void verificationPhone() {
        String content = editText.getText().toString().trim();
        if ("重发".equalsIgnoreCase(send_content_tv.getText().toString())) {
            sendLayout.setVisibility(View.GONE);
            codeView.clearInputContent();
            codeView.setVisibility(View.GONE);
            progressBarLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(content)) {
                requestVerificationCod(content);
            } else {
                requestVerificationCod(mPhone);
            }
        } else {
            if (TextUtils.isEmpty(content)) {
                ToastUtil.show(getContext(), "请输入手机号码");
            } else if (!VerificationUtil.isValidTelNumber(content)) {
                ToastUtil.show(getContext(), "请正确输入手机号码");
                editText.requestFocus();
            } else {
                sendLayout.setVisibility(View.GONE);
                codeView.setVisibility(View.GONE);
                progressBarLayout.setVisibility(View.VISIBLE);
                // The request and the countdown listener are started together, so the ticks drive
                // the label from the first code send onward.
                requestVerificationCod(content);
                testCount(content);
            }
        }
    }


    /**
     * Success animation: the dialog content is replaced by a copy layout of the same size, which
     * shrinks to a 100 dp white square with its corners rounding into a circle, and then the OK
     * icon is revealed from left to right.
     */
    public void startAnimation(final CustomizeRequirementSubmitActivity.DialogAnimatorListener listener) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)containerLayout.getLayoutParams();
        final FrameLayout.LayoutParams animatorParams = (FrameLayout.LayoutParams)animatorLayout.getLayoutParams();
        // The animator layout first takes the container's layout size, so the animation starts
        // where the hidden content was.
        animatorParams.width = layoutParams.width;
        animatorParams.height = layoutParams.height;
        animatorLayout.setLayoutParams(animatorParams);
        closeImg.setVisibility(View.INVISIBLE);
        containerLayout.setVisibility(View.INVISIBLE);

        int rawWidth = containerLayout.getWidth();
        int rawHeight = containerLayout.getHeight();
        int endWidth = AndroidPlatformUtil.dpToPx(100);
        int endHeight = AndroidPlatformUtil.dpToPx(100);
        int rawCorner = AndroidPlatformUtil.dpToPx(16);
        // Half of 100 dp, so when the corner animation ends the square is drawn as a circle; it
        // starts at 16 dp.
        int endCorner = endWidth / 2;
        // Starts at 1 px, not 0, because Bitmap.createBitmap does not accept a zero width.
        final int rawIconWidth = 1;
        final int targetIconWidth = AndroidPlatformUtil.dpToPx(60);
        final GradientDrawable drawable = (GradientDrawable)ViewBgUtils.getDrawable(0, 0xFFFFFFFF, rawCorner);
        animatorLayout.setBackgroundDrawable(drawable);

        AnimatorSet animatorSet = new AnimatorSet();
        ValueAnimator animatorWidth = ValueAnimator.ofInt(rawWidth, endWidth);
        ValueAnimator animatorHeight = ValueAnimator.ofInt(rawHeight, endHeight);
        ValueAnimator animatorCornerRadius= ValueAnimator.ofInt(rawCorner, endCorner);
        ValueAnimator valueAnimatorIcon = ValueAnimator.ofInt(rawIconWidth, targetIconWidth);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(animatorLayout, "alpha", 0F, 1F);

        animatorWidth.setDuration(ANIMATOR_DURATION);
        animatorHeight.setDuration(ANIMATOR_DURATION);
        animatorCornerRadius.setDuration(ANIMATOR_DURATION);
        objectAnimator.setDuration(ANIMATOR_DURATION);
        valueAnimatorIcon.setDuration(ANIMATOR_DURATION / 3L);

        animatorParams.gravity = Gravity.CENTER;
        animatorWidth.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The keyboard is hidden on every frame, so it cannot reappear while the layout
                // shrinks.
                hidekey();
                animatorParams.width = (int)animation.getAnimatedValue();
                animatorLayout.setLayoutParams(animatorParams);
            }
        });
        animatorHeight.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                hidekey();
                animatorParams.height = (int)animation.getAnimatedValue();
                animatorLayout.setLayoutParams(animatorParams);
            }
        });
        animatorCornerRadius.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int cornerRadius = (int)animation.getAnimatedValue();
                drawable.setCornerRadius(cornerRadius);
                animatorLayout.setBackgroundDrawable(drawable);
            }
        });

        // The icon bitmap must be at least 60 dp wide and high in pixels, because each frame crops
        // a curIconWidth by targetIconWidth piece from its top-left corner.
        final Bitmap bitmap = ((BitmapDrawable)getContext().getResources().getDrawable(R.drawable.custom_submit_ok)).getBitmap();
        valueAnimatorIcon.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int curIconWidth = (int)animation.getAnimatedValue();
                Bitmap iconBm = Bitmap.createBitmap(bitmap, 0, 0, curIconWidth, targetIconWidth);
                okIcon.setImageBitmap(iconBm);
                // The final frame reaches the target width, and from there the host is told 1 s
                // later, so the finished icon stays on screen for a moment.
                if(curIconWidth >= targetIconWidth) {
                    animatorLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listener.onAnimationEnd();
                        }
                    }, 1000);
                }
            }
        });

        // Size, corners and fade run together for 300 ms; the 100 ms icon reveal starts only when
        // they end, and all share one decelerate interpolator.
        animatorSet.play(animatorWidth).with(animatorHeight).with(animatorCornerRadius).with(objectAnimator).before(valueAnimatorIcon);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.start();
    }
}
