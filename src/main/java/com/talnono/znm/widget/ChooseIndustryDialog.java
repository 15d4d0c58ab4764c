package com.talnono.znm.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talnono.znm.bean.ProfileConfigBean;

import java.util.List;

/**
 * 选择行业：先列出各行业大类，点大类后列出其中的职业；点职业后关闭并回调（大类名，职业名）。
 */
public class ChooseIndustryDialog extends Dialog {

    /** 选定了某大类下的某职业 */
    public interface OnChooseListener {
        void onChoose(String groupName, String item);
    }

    private final Context context;
    private final LinearLayout listLayout;
    private final TextView titleText;
    private final String title;
    private final List<ProfileConfigBean.IndustryBean> groups;
    private final OnChooseListener listener;

    public ChooseIndustryDialog(Context context, String title, List<ProfileConfigBean.IndustryBean> groups,
                                OnChooseListener listener) {
        super(context);
        this.context = context;
        this.title = title;
        this.groups = groups;
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        titleText = DialogViews.title(context, title);
        int padding = DialogViews.dp(context, 16);
        titleText.setPadding(padding, padding, padding, padding);
        root.addView(titleText);
        ScrollView scrollView = new ScrollView(context);
        listLayout = new LinearLayout(context);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(listLayout);
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DialogViews.dp(context, 320)));
        setContentView(root);
        showGroups();
    }

    private TextView row(String text) {
        TextView row = DialogViews.text(context, text, 15, 0xFF1A1A1A);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int padding = DialogViews.dp(context, 16);
        row.setPadding(padding, 0, padding, 0);
        row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DialogViews.dp(context, 48)));
        return row;
    }

    private void showGroups() {
        titleText.setText(title);
        listLayout.removeAllViews();
        if (groups == null) return;
        for (final ProfileConfigBean.IndustryBean group : groups) {
            TextView row = row(group.groupName);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showItems(group);
                }
            });
            listLayout.addView(row);
        }
    }

    private void showItems(final ProfileConfigBean.IndustryBean group) {
        titleText.setText(group.groupName);
        listLayout.removeAllViews();
        TextView back = row("‹ 返回");
        back.setTextColor(0xFF808080);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGroups();
            }
        });
        listLayout.addView(back);
        if (group.items == null) return;
        for (final String item : group.items) {
            TextView row = row(item);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) listener.onChoose(group.groupName, item);
                }
            });
            listLayout.addView(row);
        }
    }

    @Override
    public void show() {
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        super.show();
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
    }
}
