/*
 * Stand-in for the phone verification SDK's login page builder (cn.jiguang.verifysdk.d.ac): lays
 * out the carrier login page in code from the app's page configuration: the masked number, the
 * login button (id 1007), a close button (id 1001), the privacy checkbox and the app's own views
 * (a click on one the app marked as closing closes the page through the close callback).
 */
package cn.jiguang.verifysdk.d;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.VerifySDK;

public class ac {

    public enum b {
        OPERATOR_CU, OPERATOR_CT
    }

    private static final int ID_CLOSE = 1001;
    private static final int ID_LOGIN = 1007;

    private final b operator;
    private final String phoneNumber;
    private final boolean checked;
    private final JVerifyUIConfig config;
    private final View.OnClickListener clickListener;
    private Runnable closeListener;
    private Button loginButton;
    private FrameLayout root;

    public ac(b operator, String phoneNumber, boolean checked, int orientation, Activity activity,
              View.OnClickListener clickListener) {
        this.operator = operator;
        this.phoneNumber = phoneNumber;
        this.checked = checked;
        this.clickListener = clickListener;
        this.config = VerifySDK.getInstance().getCustomUIConfig(orientation);
    }

    /** What runs when the page is closed from outside the buttons. */
    public void a(Runnable onClose) {
        closeListener = onClose;
    }

    /** Builds the page into the activity; false when it cannot be shown. */
    public boolean a(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        root = new FrameLayout(activity);
        root.setBackgroundColor(Color.DKGRAY);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);

        Button close = new Button(activity);
        close.setId(ID_CLOSE);
        close.setText("关闭");
        close.setOnClickListener(clickListener);
        column.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0));

        TextView number = new TextView(activity);
        number.setText(phoneNumber);
        number.setTextColor(config.get("NumberColor") instanceof Integer ? (Integer) config.get("NumberColor") : Color.WHITE);
        if (config.get("NumberSize") instanceof Integer) {
            number.setTextSize((Integer) config.get("NumberSize"));
        }
        column.addView(number);

        loginButton = new Button(activity);
        loginButton.setId(ID_LOGIN);
        Object text = config.get("LogBtnText");
        loginButton.setText(text != null ? text.toString() : "一键登录");
        loginButton.setOnClickListener(clickListener);
        column.addView(loginButton);

        CheckBox privacy = new CheckBox(activity);
        privacy.setChecked(checked);
        privacy.setText(operator == b.OPERATOR_CT ? "同意《天翼账号服务条款》" : "同意《联通统一认证服务条款》");
        if (clickListener instanceof CompoundButton.OnCheckedChangeListener) {
            privacy.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) clickListener);
        }
        column.addView(privacy);

        root.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        for (final View view : config.getCustomViews()) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            root.addView(view);
            final JVerifyUIClickCallback callback = config.getClickCallback(view);
            if (callback != null || config.closesPage(view)) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onClicked(v.getContext(), v);
                        }
                        if (config.closesPage(view) && closeListener != null) {
                            closeListener.run();
                        }
                    }
                });
            }
        }
        activity.setContentView(root);
        return true;
    }

    /** The configuration the page was built from. */
    public JVerifyUIConfig a() {
        return config;
    }

    /** Releases the page's views. */
    public void b() {
        if (root != null) {
            root.removeAllViews();
            root = null;
        }
        closeListener = null;
    }

    /** A login is running: the button waits. */
    public void c() {
        if (loginButton != null) {
            loginButton.setEnabled(false);
        }
    }

    /** The login ended without success: the button can be used again. */
    public void d() {
        if (loginButton != null) {
            loginButton.setEnabled(true);
        }
    }

}
