package com.talnono.znm.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnono.znm.util.LogUtil;

/**
 * 拨打电话的确认框：标题、号码，"取消"与"呼叫"；呼叫打开系统拨号界面并填好号码。
 */
public class CallDialog extends Dialog {

    private final Context context;
    private final TextView titleText;
    private final TextView numberText;
    private String phoneNumber;
    private String orderId;

    public CallDialog(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        titleText = new TextView(context);
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleText.setTextColor(0xFF1A1A1A);
        titleText.setPadding(padding, padding, padding, 0);
        numberText = new TextView(context);
        numberText.setGravity(Gravity.CENTER);
        numberText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        numberText.setTextColor(0xFF00B2FF);
        numberText.setPadding(padding, padding / 2, padding, padding);
        root.addView(titleText);
        root.addView(numberText);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = button(context, "取消", 0xFF808080);
        TextView call = button(context, "呼叫", 0xFF00B2FF);
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, (int) (48 * density), 1));
        buttons.addView(call, new LinearLayout.LayoutParams(0, (int) (48 * density), 1));
        root.addView(buttons);
        setContentView(root, new ViewGroup.LayoutParams((int) (280 * density), ViewGroup.LayoutParams.WRAP_CONTENT));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                dial();
            }
        });
    }

    private static TextView button(Context context, String text, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setTextColor(color);
        return view;
    }

    /** 标题与号码 */
    public void setInfo(String title, String phoneNumber) {
        titleText.setText(title);
        numberText.setText(phoneNumber);
        this.phoneNumber = phoneNumber;
    }

    /** 标题、号码，以及这次通话所属的订单 */
    public void setInfo(String title, String phoneNumber, String orderId) {
        setInfo(title, phoneNumber);
        this.orderId = orderId;
    }

    public void setContent(String title, String phoneNumber) {
        setInfo(title, phoneNumber);
    }

    private void dial() {
        if (TextUtils.isEmpty(phoneNumber)) return;
        LogUtil.i(LogUtil.out, "拨打电话 " + phoneNumber + (orderId == null ? "" : " 订单 " + orderId));
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber.trim()));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.e(LogUtil.out, "无法拨号: " + e.getMessage());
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
