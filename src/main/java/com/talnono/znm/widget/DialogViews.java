package com.talnono.znm.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnono.znm.util.ViewBgUtils;

/**
 * 代码搭建的对话框共用的几种 View：白色圆角的竖排底板、标题、正文和按钮。
 */
final class DialogViews {

    private DialogViews() {
    }

    static int dp(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel instead of truncating. At density 1.5, 20dp gives
        // 30px and 13dp gives 19.5, which rounds to 20px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    static LinearLayout panel(Context context) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(context, 20);
        root.setPadding(padding, padding, padding, padding);
        ViewBgUtils.setShapeBg(root, 0, Color.WHITE, dp(context, 12));
        return root;
    }

    static TextView title(Context context, CharSequence text) {
        TextView view = text(context, text, 17, 0xFF1A1A1A);
        view.setGravity(Gravity.CENTER);
        view.getPaint().setFakeBoldText(true);
        return view;
    }

    static TextView text(Context context, CharSequence text, int sizeSp, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTextColor(color);
        return view;
    }

    /** 实心的主按钮 */
    static TextView button(Context context, CharSequence text) {
        TextView view = text(context, text, 16, Color.WHITE);
        view.setGravity(Gravity.CENTER);
        ViewBgUtils.setShapeBg(view, 0, 0xFF00B2FF, dp(context, 22));
        // Callers read these params back and cast them to LinearLayout.LayoutParams to add a top
        // margin, so the type must stay LinearLayout.LayoutParams.
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(context, 44)));
        return view;
    }
}
