/*
 * Collects a contact's name, phone and email in three single-line fields, which setContactInfo can
 * pre-fill. Pressing save runs save, which trims the inputs and checks them in a fixed order. It
 * then either shows one Toast for the first problem, or closes the dialog and hands the trimmed
 * values to the listener set with setOnSaveListener. show guards against a finishing Activity and
 * makes the window background transparent.
 */
package com.talnono.znm.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnono.znm.util.VerificationUtil;

/**
 * 填写预订联系人（姓名、手机、邮箱）。保存时三项都须填写，手机和邮箱须格式正确；通过后关闭并回调 onSuccess。
 */
public class FillInContactInfoDialog extends Dialog {

    /** 保存成功 */
    public interface OnSaveListener {
        void onSuccess(String name, String phone, String email);
    }

    private final Context context;
    private final EditText nameEdit;
    private final EditText phoneEdit;
    private final EditText emailEdit;
    /**
     * May stay null; save then just closes the dialog with no callback.
     */
    private OnSaveListener onSaveListener;

    public FillInContactInfoDialog(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = DialogViews.panel(context);
        root.addView(DialogViews.title(context, "预订联系人"));
        nameEdit = edit(context, "联系人姓名", InputType.TYPE_CLASS_TEXT);
        phoneEdit = edit(context, "手机号", InputType.TYPE_CLASS_PHONE);
        emailEdit = edit(context, "邮箱", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        root.addView(nameEdit);
        root.addView(phoneEdit);
        root.addView(emailEdit);
        TextView save = DialogViews.button(context, "保存");
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) save.getLayoutParams();
        params.topMargin = DialogViews.dp(context, 20);
        root.addView(save, params);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        setContentView(root, new ViewGroup.LayoutParams(DialogViews.dp(context, 300), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Builds one field. The hint serves as its only label, since no separate label views are
     * added.
     */
    private static EditText edit(Context context, String hint, int inputType) {
        EditText edit = new EditText(context);
        edit.setHint(hint);
        edit.setInputType(inputType);
        edit.setSingleLine();
        return edit;
    }

    public void setContactInfo(String name, String phone, String email) {
        nameEdit.setText(name);
        phoneEdit.setText(phone);
        emailEdit.setText(email);
    }

    public void setOnSaveListener(OnSaveListener listener) {
        this.onSaveListener = listener;
    }

    private void save() {
        // Values are trimmed before checking and passed on trimmed, so "  Li  " reaches the
        // listener as "Li".
        String name = nameEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        String email = emailEdit.getText().toString().trim();
        String error = null;
        // Checks stop at the first failure: with an empty name and a bad phone, only the name
        // message shows. The phone and email rules are whatever VerificationUtil applies.
        if (TextUtils.isEmpty(name)) error = "请填写联系人姓名";
        else if (!VerificationUtil.isValidTelNumber(phone)) error = "请填写正确的手机号";
        else if (!VerificationUtil.isValidEmailAddress(email)) error = "请填写正确的邮箱";
        if (error != null) {
            Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            return;
        }
        // The dismiss is requested before the callback runs, so a listener that opens another
        // dialog does so after this one is closing.
        dismiss();
        if (onSaveListener != null) onSaveListener.onSuccess(name, phone, email);
    }

    @Override
    public void show() {
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        super.show();
        Window window = getWindow();
        if (window != null) window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
