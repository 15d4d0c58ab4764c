/*
 * Confirm-style dialog with a title, a description, a cancel button and an OK button, widened on
 * show to the screen width minus 80 dp. The texts are stored at construction and applied in
 * onCreate, which also makes cancel simply dismiss the dialog. The setters use views that exist
 * only after onCreate, which show triggers, so calling them before the dialog is shown does
 * nothing.
 */
package com.talnono.znm.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.talnono.app.R;

public class CommonScrollDialog extends AlertDialog {

    private String title,desc;
    protected TextView titleText;
    private TextView descText;
    private TextView cancelText;
    private TextView okText;

    public CommonScrollDialog(Context context, String title, String desc) {
        super(context);
        this.title = title;
        this.desc = desc;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_scroll_dialog_layout);
        titleText = (TextView) findViewById(R.id.title_text);
        descText = (TextView) findViewById(R.id.desc_text);
        cancelText = (TextView) findViewById(R.id.cancel_text);
        okText = (TextView) findViewById(R.id.ok_text);
        titleText.setText(title);
        descText.setText(desc);

        cancelText.setOnClickListener(new View.OnClickListener() { //cancel
            @Override
            public void onClick(View view) {
               dismiss();
            }
        });
    }

    public void setCancelColor(int color) {
        if(null != cancelText) {
            cancelText.setTextColor(color);
        }
    }

    /**
     * The OK button runs the caller's listener and then dismisses the dialog; passing null, or
     * calling this before show, leaves OK with no handler.
     */
    public void setOkButtonClickListener(final View.OnClickListener listener) {
        if(null != okText && null != listener) {
            okText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClick(view);
                    dismiss();
                }
            });
        }
    }

    public void setOkButtonText(String string) {
        if(null != okText) {
            okText.setText(string);
        }
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        int marge_px = 80; //左右留白共 80dp
        // Example: a 1080 px wide screen at density 3 gives 1080 - 240 = 840 px. The width is set
        // after super.show() so it applies to the shown window.
        p.width = AndroidPlatformUtil.getDeviceScreenWidth(getContext()) - AndroidPlatformUtil.dpToPx(marge_px, getContext());
        getWindow().setAttributes(p);
    }
}
