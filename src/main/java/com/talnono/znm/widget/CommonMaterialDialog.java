package com.talnono.znm.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

/**
 * Material 风格的提示框：标题、内容和最多两个按钮。点按钮后对话框关闭，再调用给出的监听（可为 null）。
 */
public class CommonMaterialDialog {

    /**
     * The builder keeps every setting, and each show() builds a fresh AlertDialog from it.
     */
    private final AlertDialog.Builder builder;
    private AlertDialog dialog;

    public CommonMaterialDialog(Context context, String title, String message) {
        builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) builder.setTitle(title);
        if (!TextUtils.isEmpty(message)) builder.setMessage(message);
    }

    public CommonMaterialDialog setTitle(String title) {
        builder.setTitle(title);
        // Only the title reaches a dialog that already exists. Views, buttons and listeners take
        // effect from the next show().
        if (dialog != null) dialog.setTitle(title);
        return this;
    }

    public CommonMaterialDialog setView(View view) {
        builder.setView(view);
        return this;
    }

    public CommonMaterialDialog setCancelTextAndListener(String text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public CommonMaterialDialog setOkTextAndListener(String text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    /** 对话框关闭时（点按钮、返回键或点外部）回调 */
    public CommonMaterialDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        builder.setOnDismissListener(listener);
        return this;
    }

    public void show() {
        // A dialog still on screen from an earlier show() is closed first, so one instance never
        // has two showing.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        dialog = builder.create();
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
