package com.zenbevio.secure.widget.dialog;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message with up to two buttons. A button runs its listener (if any) and then closes the
 * dialog.
 */
public class MessageDialog extends BaseDialog {

    private final TextView messageView;
    private final LinearLayout buttons;

    MessageDialog(Activity activity, String message, Drawable image) {
        super(activity);
        if (image != null) {
            ImageView imageView = new ImageView(activity);
            imageView.setImageDrawable(image);
            body.addView(imageView);
        }
        messageView = new TextView(activity);
        messageView.setText(message);
        body.addView(messageView);
        buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        body.addView(buttons);
    }

    public CharSequence getMessage() {
        return messageView.getText();
    }

    private void addButton(String text, final View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * A confirm button when positive is given, and a second button (cancel, or OK when it is the
     * only one).
     */
    public static BaseDialog show(Activity activity, String message, View.OnClickListener positive,
                                  View.OnClickListener negative) {
        return show(activity, message, positive, negative, null);
    }

    /** As above, with an image above the message. */
    public static BaseDialog show(Activity activity, String message, View.OnClickListener positive,
                                  View.OnClickListener negative, Drawable image) {
        MessageDialog dialog = new MessageDialog(activity, message, image);
        if (positive != null) {
            dialog.addButton("确定", positive);
        }
        dialog.addButton(positive == null ? "确定" : "取消", negative);
        dialog.show();
        return dialog;
    }

    /** Two buttons with their texts; a button with neither listener nor text is left out. */
    public static BaseDialog show(Activity activity, String message, View.OnClickListener first,
                                  String firstText, View.OnClickListener second, String secondText) {
        MessageDialog dialog = new MessageDialog(activity, message, null);
        if (first != null || firstText != null) {
            dialog.addButton(firstText != null ? firstText : "确定", first);
        }
        if (second != null || secondText != null) {
            dialog.addButton(secondText != null ? secondText : "取消", second);
        }
        dialog.show();
        return dialog;
    }
}
