/*
 * Shows a text field in a dialog with an optional title, a clear icon and OK and cancel buttons.
 * Callers set the title and starting text before show(), because onCreate reads those fields once
 * when the dialog is first built. After that, getContent() and getEditText() expose the typed
 * text. Both buttons hide the soft keyboard and cancel the dialog, unless setOkButtonListener
 * later replaces the OK handler.
 */
package com.talnono.znm.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnono.app.R;
import com.talnono.znm.app.ZnmApplication;

/**
 * 自由编辑弹窗
 */

public class EditDialog extends AlertDialog implements View.OnClickListener {

    //标题
    private String title;
    /**
     * The views below are assigned only in onCreate, so they stay null until the dialog is first
     * shown.
     */
    private EditText editText;
    private TextView titleText;
    private ImageView clearImage;
    private Button cancelButton;
    private Button okButton;
    private String content;

    public EditDialog(Context context) {
        super(context);
    }

    public EditDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Returns null rather than an empty string when nothing is typed, so callers only need to test
     * for null; it needs onCreate to have run.
     */
    public String getContent(){
        if(editText.getText() != null && !TextUtils.isEmpty(editText.getText().toString())){
            return editText.getText().toString();
        }else{
            return null;
        }
    }

    public EditText getEditText(){
        return editText;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.clear_image:
                editText.setText("");
                break;

            case R.id.cancel_button:
            case R.id.ok_button:
                // The keyboard is hidden before cancel() while the edit field is still attached
                // and can supply its window token.
                InputMethodManager inputManager = (InputMethodManager)this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                this.cancel();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing both flags lets editText take input-method focus, so the soft keyboard can
        // appear inside this AlertDialog window.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setCanceledOnTouchOutside(false);

        setContentView(R.layout.edit_dialog_layout);
        editText = findViewById(R.id.editText);
        titleText = findViewById(R.id.title);
        clearImage = findViewById(R.id.clear_image);
        okButton = findViewById(R.id.ok_button);
        cancelButton = findViewById(R.id.cancel_button);

        ZnmApplication.setTypeface(editText);
        ZnmApplication.setTypeface(titleText);
        ZnmApplication.setTypeface(okButton);
        ZnmApplication.setTypeface(cancelButton);

        if(!TextUtils.isEmpty(title)){
            titleText.setText(title);
        }else{
            titleText.setVisibility(View.GONE);
        }

        // The cursor goes to the end of the preset text; for example, content "abc" puts it at
        // index 3.
        if(content != null){
            editText.setText(content);
            editText.setSelection(content.length());
        }
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        clearImage.setOnClickListener(this);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Once the field gains focus, the window asks for the keyboard to stay visible.
                if(b){
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
    }

    /**
     * Call this only after show(). It replaces the handler set in onCreate, so OK then hides the
     * keyboard and closes the dialog only if the new listener does so.
     */
    public void setOkButtonListener(View.OnClickListener listener){
        okButton.setOnClickListener(listener);
    }

    /**
     * Overloads Dialog.setTitle(CharSequence) rather than overriding it and only stores the text;
     * onCreate applies it, and an empty title hides the title view.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
