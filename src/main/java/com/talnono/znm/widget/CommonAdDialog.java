package com.talnono.znm.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnono.znm.util.ViewBgUtils;

/**
 * 宣传图弹框：一张图，下方一个按钮（无按钮文字时点图即可），底部关闭。点按钮或图后弹框关闭再回调。
 */
public class CommonAdDialog extends Dialog {

    private final Context context;
    private final ImageView imageView;
    private final TextView button;

    public CommonAdDialog(Context context, int imageResId) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setImageResource(imageResId);
        // The image is fixed at 280dp wide. adjustViewBounds lets its height follow the picture's
        // aspect ratio.
        root.addView(imageView, new LinearLayout.LayoutParams((int) (280 * density), ViewGroup.LayoutParams.WRAP_CONTENT));
        button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        ViewBgUtils.setShapeBg(button, 0, 0xFF00B2FF, (int) (22 * density));
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams((int) (200 * density), (int) (44 * density));
        buttonParams.topMargin = (int) (16 * density);
        root.addView(button, buttonParams);
        // The button stays hidden until setButtonOnClickListener is given non-empty text.
        button.setVisibility(View.GONE);
        TextView close = new TextView(context);
        close.setText("×");
        close.setGravity(Gravity.CENTER);
        close.setTextColor(Color.WHITE);
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams((int) (40 * density), (int) (40 * density));
        closeParams.topMargin = (int) (16 * density);
        root.addView(close, closeParams);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(root);
    }

    /** 按钮文字为空时不显示按钮，点图执行同样的操作 */
    public void setButtonOnClickListener(String text, final View.OnClickListener listener) {
        // The dialog is dismissed before the listener runs, so it closes even when the listener is
        // null.
        View.OnClickListener wrapper = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) listener.onClick(v);
            }
        };
        // With empty text the image takes the click instead. A later call with text only wires the
        // button, so the image keeps any listener set earlier.
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
            imageView.setOnClickListener(wrapper);
        } else {
            button.setText(text);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(wrapper);
        }
    }

    @Override
    public void show() {
        // Nothing is shown while the host activity is finishing, because adding a window for a
        // finishing activity can throw.
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        super.show();
        Window window = getWindow();
        // The transparent window background removes the default dialog frame, so only the views'
        // own backgrounds show.
        if (window != null) window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
