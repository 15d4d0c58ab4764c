/*
 * Shows one welfare card: an image, its code and its expiry, with a button that copies the code.
 * setWelfareCardInfo fills the views and stores the raw code, which copyCode later reads. It
 * returns the dialog so the call can be chained with show. show guards against a finishing
 * Activity and makes the window background transparent.
 */
package com.talnono.znm.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnono.znm.bean.VipDetailBean;
import com.talnono.znm.view.NetworkImageView;

/**
 * 福利卡详情：卡面、兑换码（可复制）和有效期。
 */
public class WelfareCardDialog extends Dialog {

    private final Context context;
    private final NetworkImageView cardImage;
    private final TextView codeText;
    private final TextView expireText;
    /**
     * Keeps the raw code apart from codeText, whose text carries a label prefix; it stays null
     * until a card is set.
     */
    private String code;

    public WelfareCardDialog(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = DialogViews.panel(context);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        cardImage = new NetworkImageView(context);
        // With adjustViewBounds, the image's height follows the picture's aspect ratio at the full
        // panel width.
        cardImage.setAdjustViewBounds(true);
        root.addView(cardImage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        codeText = DialogViews.text(context, "", 18, 0xFF1A1A1A);
        codeText.setPadding(0, DialogViews.dp(context, 16), 0, 0);
        root.addView(codeText);
        expireText = DialogViews.text(context, "", 12, 0xFF999999);
        expireText.setPadding(0, DialogViews.dp(context, 6), 0, 0);
        root.addView(expireText);
        TextView copy = DialogViews.button(context, "复制兑换码");
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) copy.getLayoutParams();
        params.topMargin = DialogViews.dp(context, 20);
        root.addView(copy, params);
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyCode();
            }
        });
        setContentView(root, new ViewGroup.LayoutParams(DialogViews.dp(context, 300), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public WelfareCardDialog setWelfareCardInfo(VipDetailBean.CFreecaCodeBean card) {
        // A null card changes nothing, which leaves the texts empty if no card was set before.
        if (card != null) {
            code = card.code;
            cardImage.displayImage(card.icon);
            // A null code shows the label alone.
            codeText.setText("兑换码：" + (card.code == null ? "" : card.code));
            // With no expire_time the line stays blank rather than showing the label by itself.
            expireText.setText(TextUtils.isEmpty(card.expire_time) ? "" : "有效期至 " + card.expire_time);
        }
        return this;
    }

    private void copyCode() {
        // With no code set there is nothing to copy, so the button silently does nothing.
        if (TextUtils.isEmpty(code)) return;
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // The clip label is only a description; the copied text is the raw code, with no
            // prefix. The Toast appears only when the clipboard service was available.
            clipboard.setPrimaryClip(ClipData.newPlainText("welfare_code", code));
            Toast.makeText(context, "兑换码已复制", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void show() {
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        super.show();
        Window window = getWindow();
        if (window != null) window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
