/*
 * Builds a confirmation dialog in code: a title, one line per summary entry, a hidden error line,
 * the submit button and a cancel link, 300dp wide. summary turns the requirement into three lines
 * and fills in defaults for missing parts. The caller attaches the submit click, reports failures
 * through setErrorTips, and on success calls startAnimation, which disables the button and closes
 * the dialog after one second.
 */
package com.talnono.znm.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnono.znm.bean.DestinationBean;
import com.talnono.znm.util.ViewBgUtils;

/**
 * 提交定制需求前的确认：列出目的地、出行天数和套餐，"确认提交"交给 setSubmitTextListener 的监听；
 * 提交失败时用 setErrorTips 在框内显示原因。
 */
public class SubmitRequirementDialog extends Dialog {

    private final Context context;
    private final TextView errorText;
    private final TextView submitText;

    public SubmitRequirementDialog(Context context, DestinationBean requirement) {
        super(context);
        this.context = context;
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        ViewBgUtils.setShapeBg(root, 0, Color.WHITE, (int) (12 * density));
        TextView title = text(context, "确认提交需求", 17, 0xFF1A1A1A);
        title.setGravity(Gravity.CENTER);
        title.getPaint().setFakeBoldText(true);
        root.addView(title);
        // A null requirement gives no summary lines.
        for (String line : summary(requirement)) {
            TextView item = text(context, line, 14, 0xFF4D4D4D);
            item.setPadding(0, (int) (8 * density), 0, 0);
            root.addView(item);
        }
        errorText = text(context, "", 13, 0xFFFF6060);
        errorText.setPadding(0, (int) (10 * density), 0, 0);
        errorText.setVisibility(View.GONE);
        root.addView(errorText);
        submitText = text(context, "确认提交", 16, Color.WHITE);
        submitText.setGravity(Gravity.CENTER);
        ViewBgUtils.setShapeBg(submitText, 0, 0xFF00B2FF, (int) (22 * density));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * density));
        params.topMargin = padding;
        root.addView(submitText, params);
        TextView cancel = text(context, "再想想", 14, 0xFF808080);
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(0, (int) (12 * density), 0, 0);
        root.addView(cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The dialog is 300dp wide and as tall as its content.
        setContentView(root, new ViewGroup.LayoutParams((int) (300 * density), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static TextView text(Context context, String text, int sizeSp, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTextColor(color);
        return view;
    }

    private static String[] summary(DestinationBean requirement) {
        if (requirement == null) return new String[0];
        StringBuilder places = new StringBuilder();
        if (requirement.data != null) {
            for (DestinationBean.DestinationItemBean item : requirement.data) {
                // Skips null items and items with an empty place_name_cn.
                if (item == null || TextUtils.isEmpty(item.place_name_cn)) continue;
                // Names are joined with a Chinese enumeration comma; for example, A and B give
                // "A、B".
                if (places.length() > 0) places.append("、");
                places.append(item.place_name_cn);
            }
        }
        // dateBean takes priority over dayCount, so a dateBean with no dates gives "0天"; with
        // neither set, the text is "未定".
        String days = requirement.dateBean != null ? requirement.dateBean.getDaysBetween() + "天"
                : (TextUtils.isEmpty(requirement.dayCount) ? "未定" : requirement.dayCount + "天");
        String pack = TextUtils.isEmpty(requirement.packageName) ? "" : requirement.packageName;
        // Each of the three lines falls back to "未选择" when its part is missing.
        return new String[]{"目的地：" + (places.length() == 0 ? "未选择" : places), "出行天数：" + days,
                TextUtils.isEmpty(pack) ? "套餐：未选择" : "套餐：" + pack};
    }

    /** 确认提交的点击 */
    public void setSubmitTextListener(View.OnClickListener listener) {
        // Replaces any earlier listener; startAnimation clears it.
        submitText.setOnClickListener(listener);
    }

    /** 在框内显示提交失败的原因；为空时隐藏 */
    public void setErrorTips(String tips) {
        errorText.setText(tips);
        errorText.setVisibility(TextUtils.isEmpty(tips) ? View.GONE : View.VISIBLE);
    }

    /** startAnimation 的回调：开始时和对话框关闭后各一次 */
    public interface OnAnimationListener {
        void onAnimationStart();

        void onAnimationEnd();
    }

    /**
     * 提交成功的收尾：按钮变为"提交成功"并停用，停留 1 秒后关闭对话框，再回调 onAnimationEnd。
     */
    public void startAnimation(final OnAnimationListener listener) {
        if (listener != null) {
            listener.onAnimationStart();
        }
        // Hides any error shown by an earlier failed attempt.
        setErrorTips(null);
        submitText.setText("提交成功 ✓");
        submitText.setEnabled(false);
        // Removing the listener stops a second tap during the one-second delay from firing submit
        // again.
        submitText.setOnClickListener(null);
        // Runs on the main thread 1000 ms later, then dismisses the dialog before calling
        // onAnimationEnd.
        submitText.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }
        }, 1000);
    }

    @Override
    public void show() {
        // Skips showing for an Activity that is finishing, since adding a window for a closing
        // Activity fails.
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        super.show();
        Window window = getWindow();
        // A transparent window background lets the rounded corners of the root's shape show.
        if (window != null) window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
