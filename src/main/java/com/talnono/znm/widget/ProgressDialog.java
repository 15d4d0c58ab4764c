/*
 * Keeps at most one loading spinner in a static field. Each show first dismisses the previous
 * spinner, then builds a titleless, transparent dialog around a ProgressBar and records it only if
 * showing succeeded. show and dismiss are both synchronized on the class, so they do not
 * interleave. The instance form remembers a context and forwards to the static show, and the other
 * static names are aliases.
 */
package com.talnono.znm.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 全局唯一的加载中对话框：show 显示（已有的先关闭），dismiss/hideMe/dismissProgress 关闭。
 * 也可 new ProgressDialog(context) 后对该 context 调用 show()。
 */
public class ProgressDialog {

    private static Dialog sDialog;

    private final Context context;

    public ProgressDialog(Context context) {
        this.context = context;
    }

    /** 对构造时给出的 context 显示 */
    public void show() {
        show(context);
    }

    public static synchronized void show(Context context) {
        dismiss();
        if (context == null) return;
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCanceledOnTouchOutside(false);
        // Back can cancel the spinner but a touch outside cannot. After a back cancel, sDialog
        // still holds the dialog until the next dismiss, which sees it is not showing and only
        // clears the field.
        dialog.setCancelable(true);
        try {
            dialog.show();
            sDialog = dialog;
        } catch (RuntimeException e) {
            // 所属窗口已不在（页面已关闭），不再显示
            sDialog = null;
        }
    }

    public static void showProgress(Context context) {
        show(context);
    }

    public static synchronized void dismiss() {
        Dialog dialog = sDialog;
        // The field is cleared before dismissing, so a failing dismiss never leaves a stale
        // reference behind.
        sDialog = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (RuntimeException ignored) {
                // 所属页面已销毁
            }
        }
    }

    public static void hideMe() {
        dismiss();
    }

    public static void dismissProgress() {
        dismiss();
    }
}
