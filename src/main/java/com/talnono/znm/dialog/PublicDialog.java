/*
 * Shows a two-button confirmation dialog with a title, a message, a cancel button and a finish
 * button. Constructors only store text and colours. onCreate inflates the layout, binds the four
 * views in inintView, then applies the stored values and click handlers in initVariables. Each
 * button calls the matching DialogClickListener method, if one is set, and then dismisses. The
 * public setters write straight to the bound views, so they work only after onCreate has run, for
 * example after show(). The window width is the screen width minus 60 dp.
 */
package com.talnono.znm.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.talnono.app.R;
import com.talnono.znm.app.ZnmApplication;

public class PublicDialog extends AlertDialog {

    private Context mContext;
    private String mTitle;
    private String mContnet;
    private String mCancel;
    private String mFinish;

    /**
     * Returns null until onCreate has bound the views.
     */
    public TextView getDialog_cancel() {
        return dialog_cancel;
    }

    private TextView dialog_title;
    private TextView dialog_content;
    private TextView dialog_cancel;
    private TextView dialog_finish;
    private DialogClickListener dialoglistener;
    /**
     * A value of 0 means the layout's own colour is kept, because initVariables skips zero
     * colours.
     */
    int cancelTextColor,finishTextColor;

    public PublicDialog(Context context) {
        super(context, R.style.CommonDialog);
        this.mContext = context;
    }

    /**
     * Must run after setContentView, or the ids cannot be found.
     */
    public void inintView() {
        dialog_title = (TextView) findViewById(R.id.dialog_title);
        dialog_content = (TextView) findViewById(R.id.dialog_content);
        dialog_cancel = (TextView) findViewById(R.id.dialog_cancel);
        dialog_finish = (TextView) findViewById(R.id.dialog_finish);
    }

    /**
     * Only non-empty strings replace the layout's text, so a null or empty title leaves the
     * default from dialog_public. A colour replaces the layout's colour only when it is nonzero;
     * for example, a cancelColor of 0 keeps the layout colour.
     */
    public void initVariables() {
        if(!TextUtils.isEmpty(mTitle))
        dialog_title.setText(mTitle);
        if(!TextUtils.isEmpty(mContnet))
        dialog_content.setText(mContnet);
        if(!TextUtils.isEmpty(mCancel))
        dialog_cancel.setText(mCancel);
        if(!TextUtils.isEmpty(mFinish))
        dialog_finish.setText(mFinish);
        if(cancelTextColor!=0)
            dialog_cancel.setTextColor(cancelTextColor);
        if(finishTextColor!=0)
            dialog_finish.setTextColor(finishTextColor);

        ZnmApplication.setTypeface(dialog_title);
        ZnmApplication.setTypeface(dialog_content);
        ZnmApplication.setTypeface(dialog_cancel);
        ZnmApplication.setTypeface(dialog_finish);

        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is optional: without one, either button just dismisses.
                if (dialoglistener != null)
                    dialoglistener.Dialog_Cancle();
                dismiss();
            }
        });
        dialog_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialoglistener != null)
                    dialoglistener.Dialog_finish();
                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_public);
        inintView();
        initVariables();
        // For example, a 1080 px wide screen where 60 dp converts to 180 px gives a dialog 900 px
        // wide. The width is written back through setAttributes so the window applies it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = AndroidPlatformUtil.getDeviceScreenWidth(mContext)- AndroidPlatformUtil.dpToPx(60,mContext);
        getWindow().setAttributes(lp);
    }

    /**
     * Dialog_Cancle is called by the cancel button and Dialog_finish by the finish button. The
     * dialog dismisses itself after either call.
     */
    public interface DialogClickListener {
        void Dialog_Cancle();
        void Dialog_finish();
    }
    /**
     * Sets three of the four texts at once and leaves the cancel text unchanged. Before onCreate
     * the view fields are null.
     */
    public void setContent(String mTitle, String mContnet, String mFinish){
        dialog_title.setText(mTitle);
        dialog_content.setText(mContnet);
        dialog_finish.setText(mFinish);
    }
    public void setDialog_cancel(String cancel) {
        dialog_cancel.setText(cancel);
    }
    public void setDialog_content(String dialog_content) {
        this.dialog_content.setText(dialog_content);
    }
    public void setDialog_finish(String dialog_finish) {
        this.dialog_finish.setText(dialog_finish);
    }
    public void setDialog_title(String dialog_title) {
        this.dialog_title.setText(dialog_title);
    }
    public void setDialoglistener(DialogClickListener dialoglistener) {
        this.dialoglistener = dialoglistener;
    }

    /**
     * Unlike the constructor colours, the colour here is applied even when it is 0.
     */
    public void setDialog_cancel(String text,int color) {
        this.dialog_cancel.setText(text);
        this.dialog_cancel.setTextColor(color);
    }
    public void setDialog_content(String text,int color) {
        this.dialog_content.setText(text);
        this.dialog_content.setTextColor(color);

    }
    public void setDialog_finish(String text,int color) {
        this.dialog_finish.setText(text);
        this.dialog_finish.setTextColor(color);

}
    public void setDialog_title(String text,int color) {
        this.dialog_title.setText(text);
        this.dialog_title.setTextColor(color);

    }

    /**
     * Everything is only stored here and shown in initVariables; a colour of 0 keeps the layout's
     * colour.
     */
    public PublicDialog(Context context, String title, String contnet, String cancel, String finish, int cancelColor, int finishColor) {
        super(context, R.style.CommonDialog);
        this.mContext = context;
        this.mTitle = title;
        this.mContnet = contnet;
        this.mCancel = cancel;
        this.mFinish = finish;
        this.cancelTextColor=cancelColor;
        this.finishTextColor=finishColor;
    }
    /**
     * Leaves both colours at 0, so the buttons keep the colours set in the layout.
     */
    public PublicDialog(Context context, String title, String contnet, String cancel, String finish) {
        super(context, R.style.CommonDialog);
        this.mContext = context;
        this.mTitle = title;
        this.mContnet = contnet;
        this.mCancel = cancel;
        this.mFinish = finish;

    }
}
