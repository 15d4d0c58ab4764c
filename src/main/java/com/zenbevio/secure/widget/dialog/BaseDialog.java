/*
 * Builds a window with no title bar whose content is a padded white vertical root. The root holds
 * a hidden title line and the body layout that subclasses fill. title() sets the line, shows it
 * only for non-empty text, and returns the dialog so calls can be chained.
 */
package com.zenbevio.secure.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevio.secure.util.CommonUtils;

/**
 * Dialog of the pay pages: a title line above the content the subclass adds to body.
 */
public class BaseDialog extends Dialog {

    protected final LinearLayout root;
    protected final LinearLayout body;
    private final TextView titleView;

    public BaseDialog(Context context) {
        super(context);
        // requestWindowFeature must be called before setContentView to take effect. It turns off
        // the platform title bar, and the title line below takes its place.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = CommonUtils.dpToPx(context, 16);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setTextColor(Color.BLACK);
        titleView.setVisibility(View.GONE);
        root.addView(titleView);
        body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        root.addView(body);
        setContentView(root);
    }

    /** Sets the title line; returns this dialog. */
    public BaseDialog title(String title) {
        titleView.setText(title);
        titleView.setVisibility(CommonUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public CharSequence getTitleText() {
        return titleView.getText();
    }
}
