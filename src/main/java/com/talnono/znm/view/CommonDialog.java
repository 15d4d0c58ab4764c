/*
 * Confirmation dialog inflated from a layout resource; its views are looked up once in the
 * constructor. The two button handlers are installed there and call whatever okListener or
 * cancelListener holds at click time, so the listener setters only replace those fields. The text
 * and colour setters change the views directly.
 */
package com.talnono.znm.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talnono.app.R;

/**
 * 通用确认框：标题（为空时隐藏）、内容、取消和确定两个按钮。
 * 点任一按钮先关闭对话框，再调用设置的监听；按钮文字和监听在 show() 之前或之后设置都可以。
 */
public class CommonDialog extends Dialog {

    private final Context context;
    private final TextView titleText;
    private final TextView messageText;
    private final TextView cancelButton;
    private final TextView okButton;
    private final View dividerView;
    private View.OnClickListener okListener;
    private View.OnClickListener cancelListener;

    public CommonDialog(Context context, String title, String message) {
        super(context, R.style.CommonDialog);
        this.context = context;
        // setContentView must come before the findViewById calls, or those calls return null.
        setContentView(R.layout.dialog_common_layout);
        titleText = (TextView) findViewById(R.id.common_dialog_title);
        messageText = (TextView) findViewById(R.id.common_dialog_message);
        cancelButton = (TextView) findViewById(R.id.common_dialog_cancel);
        okButton = (TextView) findViewById(R.id.common_dialog_ok);
        dividerView = findViewById(R.id.common_dialog_divider);
        // An empty or null title hides the title view completely, so it takes no space.
        if (TextUtils.isEmpty(title)) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setText(title);
        }
        messageText.setText(message);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, the button only closes the dialog.
                dismiss();
                if (cancelListener != null) cancelListener.onClick(v);
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (okListener != null) okListener.onClick(v);
            }
        });
    }

    @Override
    public void show() {
        // 所属页面已关闭时不再显示
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        super.show();
    }

    /**
     * Exposes the button for extra styling. Replacing its click listener would drop both the
     * dismiss and the okListener call.
     */
    public TextView getOkButton() {
        return okButton;
    }

    public void setOkButtonText(String text) {
        okButton.setText(text);
    }

    public void setOkButtonClickListener(View.OnClickListener listener) {
        okListener = listener;
    }

    /**
     * Sets the text and the listener together. A null listener leaves only the closing behaviour.
     */
    public void setOkButtonClickListener(String text, View.OnClickListener listener) {
        setOkButtonText(text);
        okListener = listener;
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    public void setCancelColor(int color) {
        cancelButton.setTextColor(color);
    }

    public void setCancelButtonClickListener(View.OnClickListener listener) {
        cancelListener = listener;
    }

    public void setCancelButtonClickListener(String text, View.OnClickListener listener) {
        setCancelText(text);
        cancelListener = listener;
    }

    /** 只留确定按钮 */
    public void setCancelTextHide() {
        cancelButton.setVisibility(View.GONE);
        // The divider between the buttons is hidden as well, so no stray line is left beside the
        // OK button.
        dividerView.setVisibility(View.GONE);
    }
}
