/*
 * Presents an app update prompt whose title, text and force flag come from setUpdateParam, which
 * must run before show() because onCreate reads them once. Back presses and outside touches do not
 * close the dialog. Only its buttons close it, each after reporting to the DialogEventListener.
 * When the flag equals "1", the cancel button is hidden and only OK remains.
 */
package com.talnono.znm.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.talnono.app.R;
import com.talnono.znm.app.ZnmApplication;

/**
 * 精简版的强制升级对话框
 */

public class ForceAppUpdateDialog extends AlertDialog {
    private TextView dialog_title;
    private TextView dialog_content;
    private TextView dialog_oK;
    private TextView dialog_no;
    /**
     * Starts empty, so without setUpdateParam the cancel button stays visible.
     */
    private String misforce_update = "";
    private String mTitle;
    private String mDesc;
    /**
     * Held so that show() can skip a null or finishing activity.
     */
    private Activity mActivity;
    private DialogEventListener listener;
    public ForceAppUpdateDialog(Activity context) {
        super(context, R.style.CommonDialog);
        this.mActivity = context;
    }

    public ForceAppUpdateDialog(Activity context, int themeResId) {
        super(context, themeResId);
        this.mActivity = context;
    }

    public ForceAppUpdateDialog(Activity context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mActivity = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.force_app_update);
        // Both calls leave the buttons as the only way out, so back or an outside tap cannot skip
        // a forced update.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        dialog_title = findViewById(R.id.title);
        dialog_content = findViewById(R.id.content);
        dialog_oK = findViewById(R.id.ok_button);
        dialog_no = findViewById(R.id.can_button);


        dialog_title.setText(mTitle);
        dialog_content.setText(mDesc);

        if(!TextUtils.isEmpty(misforce_update)){
            // Any other value, including an empty one, leaves both buttons showing.
            if(misforce_update.equals("1")){
                dialog_no.setVisibility(View.GONE);
            }
        }

        dialog_oK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    // The flag is passed back so the caller can tell a forced update from an
                    // optional one; dismiss follows whether or not a listener is set.
                    listener.onOk(misforce_update);
                }
                dismiss();
            }
        });

        dialog_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onCancel();
                }
                dismiss();
            }
        });
        ZnmApplication.setTypeface(dialog_title);
        ZnmApplication.setTypeface(dialog_content);
        ZnmApplication.setTypeface(dialog_oK);
        ZnmApplication.setTypeface(dialog_no);

    }
    public void setUpdateParam(String misforce_update,String mTitle, String mDesc, DialogEventListener listener) {
        this.misforce_update = misforce_update;
        this.mTitle = mTitle;
        this.mDesc = mDesc;
        this.listener = listener;
    }
    @Override
    public void show() {
        // When the activity is null or finishing, nothing is shown and no width is set.
        if(mActivity != null && !mActivity.isFinishing()){
            super.show();
            WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
            // Width is the screen width minus 35 dp; for example, 1080 px at density 3 gives 1080
            // - 105 = 975 px.
            attributes.width = AndroidPlatformUtil.getDeviceScreenWidth(mActivity) - AndroidPlatformUtil.dpToPx(35, mActivity);
            this.getWindow().setAttributes(attributes);
        }

    }

    /**
     * Callbacks for the two buttons, each run just before the dialog dismisses itself.
     */
    public interface DialogEventListener {
        /**
         * 点击确定按钮回调
         */
        void onOk(String misforce_update);

        /**
         * 取消按钮回调
         */
        void onCancel();

    }
}
