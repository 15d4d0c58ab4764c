package com.talnono.znm.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnono.znm.util.ViewBgUtils;

/**
 * 关注微信公众号的引导框：复制公众号名称并打开微信（未安装时只复制）。
 * showReplyTip 为 true 时多一行说明：关注后可在微信里及时收到设计师的回复。
 */
public class AttentionWxDialog extends Dialog {

    /** 公众号名称 */
    public static final String OFFICIAL_ACCOUNT = "行程宝";
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    private final Context context;

    public AttentionWxDialog(Context context, boolean showReplyTip) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(padding, padding, padding, padding);
        ViewBgUtils.setShapeBg(root, 0, Color.WHITE, (int) (12 * density));
        TextView title = text(context, "关注微信公众号", 18, 0xFF1A1A1A);
        root.addView(title);
        TextView desc = text(context, "在微信中搜索公众号「" + OFFICIAL_ACCOUNT + "」并关注", 14, 0xFF4D4D4D);
        desc.setPadding(0, padding / 2, 0, 0);
        root.addView(desc);
        if (showReplyTip) {
            TextView tip = text(context, "关注后可在微信里及时收到设计师的回复", 13, 0xFF808080);
            tip.setPadding(0, padding / 4, 0, 0);
            root.addView(tip);
        }
        TextView copy = text(context, "复制公众号并打开微信", 16, Color.WHITE);
        ViewBgUtils.setShapeBg(copy, 0, 0xFF00B2FF, (int) (22 * density));
        LinearLayout.LayoutParams copyParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * density));
        copyParams.topMargin = padding;
        root.addView(copy, copyParams);
        TextView cancel = text(context, "取消", 14, 0xFF808080);
        cancel.setPadding(0, padding / 2, 0, 0);
        root.addView(cancel);
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                copyAndOpenWechat();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(root, new ViewGroup.LayoutParams((int) (290 * density), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static TextView text(Context context, String text, int sizeSp, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTextColor(color);
        return view;
    }

    private void copyAndOpenWechat() {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("official_account", OFFICIAL_ACCOUNT));
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
        if (intent != null) {
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            Toast.makeText(context.getApplicationContext(), "已复制公众号名称", Toast.LENGTH_SHORT).show();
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
