/*
 * Builds a fixed-width prompt dialog in code: a title, a description whose wording depends on
 * useCoupon, an optional grey note when dontRemindAgain is true, a start button and a text-only
 * dismiss link. The start button does nothing until a caller passes a listener to
 * setOkButtonListener, while the dismiss link only closes the dialog. show refuses to open for a
 * finishing Activity and clears the default window background once the dialog is showing.
 */
package com.talnono.znm.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 邀请体验下单流程的提示框："开始体验"由 setOkButtonListener 处理，"暂不"关闭。
 * dontRemindAgain 为 true 时说明这是最后一次提醒；useCoupon 为 true 时提示可用体验券。
 */
public class ExperienceOrderDialog extends Dialog {

    private final Context context;
    private final TextView okButton;

    /**
     * useCoupon only changes the description text and dontRemindAgain only adds the note; neither
     * flag is stored or acted on anywhere else.
     */
    public ExperienceOrderDialog(Context context, boolean dontRemindAgain, boolean useCoupon) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = DialogViews.panel(context);
        root.addView(DialogViews.title(context, "体验定制下单"));
        TextView desc = DialogViews.text(context, useCoupon
                ? "跟着引导走一遍定制下单流程，下单时可使用体验券。"
                : "跟着引导走一遍定制下单流程，了解如何请设计师为你定制行程。", 14, 0xFF4D4D4D);
        desc.setPadding(0, DialogViews.dp(context, 12), 0, 0);
        root.addView(desc);
        if (dontRemindAgain) {
            TextView tip = DialogViews.text(context, "之后不再提醒", 12, 0xFF999999);
            tip.setPadding(0, DialogViews.dp(context, 6), 0, 0);
            root.addView(tip);
        }
        okButton = DialogViews.button(context, "开始体验");
        // The cast assumes DialogViews.button gave the view LinearLayout.LayoutParams; the same
        // params object is reused, with the extra top margin, when the button is added.
        LinearLayout.LayoutParams okParams = (LinearLayout.LayoutParams) okButton.getLayoutParams();
        okParams.topMargin = DialogViews.dp(context, 20);
        root.addView(okButton, okParams);
        TextView cancel = DialogViews.text(context, "暂不", 14, 0xFF808080);
        cancel.setGravity(android.view.Gravity.CENTER);
        cancel.setPadding(0, DialogViews.dp(context, 12), 0, 0);
        root.addView(cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Width is fixed at 290dp converted to pixels, and height follows the content.
        setContentView(root, new ViewGroup.LayoutParams(DialogViews.dp(context, 290), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Replaces any earlier listener. Nothing here dismisses on this button, so the listener
     * decides whether the dialog closes.
     */
    public void setOkButtonListener(View.OnClickListener listener) {
        okButton.setOnClickListener(listener);
    }

    @Override
    public void show() {
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        super.show();
        Window window = getWindow();
        if (window != null) window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
