/*
 * Shows a modal result dialog with a success or error icon, an optional title, a description and
 * one OK button. showResult stores its arguments in static fields and then calls show(), which
 * runs onCreate, and onCreate reads those statics to fill the views, so the fields must be set
 * before show(). After show() the window width is set to the screen width less 20dp. Because the
 * fields are static, each showResult call overwrites the values that any dialog created afterwards
 * will read.
 */
package com.talnono.znm.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.talnono.app.R;
import com.talnono.znm.app.ZnmApplication;

public class ResultDialog extends AlertDialog {

    private static boolean isSuccess;
    private static String resultTitle;
    private static String resultDesc;
    private static View.OnClickListener listener;
    private TextView resultText;
    private TextView descText;
    private ImageView resultIcon;
    private TextView okButton;

    public ResultDialog(Context context) {
        super(context, R.style.CommonDialog);
    }

    public ResultDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static void showResult(Context context, boolean isSuccess, String title, String desc,
                                  View.OnClickListener listener) {
        ResultDialog.isSuccess = isSuccess;
        ResultDialog.resultTitle = title;
        ResultDialog.resultDesc = desc;
        ResultDialog.listener = listener;
        ResultDialog resultDialog = new ResultDialog(context);
        resultDialog.show();
        // Runs after show(), once onCreate has built the content, and changes only the width; for
        // example, if 20dp is 60px, a 1080px-wide screen gives 1020px.
        WindowManager.LayoutParams p = resultDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = (int) (AndroidPlatformUtil.getDeviceScreenWidth(context) -
                AndroidPlatformUtil.dpToPx(20, context));
        resultDialog.getWindow().setAttributes(p);     //设置生效
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        // Neither outside touches nor the back key can close the dialog, so the OK button is the
        // only way out.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        resultText = (TextView) findViewById(R.id.result_text);
        descText = (TextView) findViewById(R.id.result_desc);
        resultIcon = (ImageView) findViewById(R.id.result_icon);
        okButton = (TextView) findViewById(R.id.ok_text);
        ZnmApplication.setTypeface(resultText);
        ZnmApplication.setTypeface(descText);
        ZnmApplication.setTypeface(okButton);
        // An empty or null title hides the title view, while the description is set as given.
        if (!TextUtils.isEmpty(resultTitle)) {
            resultText.setText(resultTitle);
        }else {
            resultText.setVisibility(View.GONE);
        }
        descText.setText(resultDesc);
        if (isSuccess) {
            resultIcon.setImageResource(R.drawable.success_icon);
        } else {
            resultIcon.setImageResource(R.drawable.error_icon);
        }
        if (listener != null) {
            // Copied into a final local so the click handler keeps this listener even if a later
            // showResult replaces the static one.
            final View.OnClickListener clickListener = listener;
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses first, then runs the caller's listener with the OK view.
                    ResultDialog.this.dismiss();
                    clickListener.onClick(v);
                }
            });
        } else {
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ResultDialog.this.dismiss();
                }
            });
        }
    }
}
