/*
 * Bottom sheet dialog built entirely in code: a white block of item rows separated by one-pixel
 * lines, then a separate cancel row below a gap. Each row's click handler dismisses the dialog
 * first, then reports the row's index to the listener set through setOnItemListener. That listener
 * is read at click time, so it can be set after construction. getItemView relies on the fixed
 * child order of rows and lines, and show() moves the window to the bottom at full width after
 * showing it.
 */
package com.talnono.znm.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

/**
 * 从底部弹出的选项列表，末尾一行"取消"。点选项后对话框关闭，再回调 OnItemClickListener
 * （position 为选项的下标）。
 */
public class CommonChooseDialog extends Dialog {

    private final Context context;
    private final LinearLayout itemLayout;
    private final List<String> items;
    private AdapterView.OnItemClickListener onItemClickListener;

    public CommonChooseDialog(Context context, String[] items) {
        this(context, Arrays.asList(items));
    }

    public CommonChooseDialog(Context context, List<String> items) {
        super(context);
        this.context = context;
        this.items = items;
        // Must run before setContentView, because requesting a window feature after the content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFF2F2F2);
        itemLayout = new LinearLayout(context);
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        itemLayout.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < items.size(); i++) {
            // Captured so that each click handler reports its own index.
            final int position = i;
            final TextView itemView = row(context, items.get(i), 0xFF1A1A1A, density);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (onItemClickListener != null) {
                        // There is no AdapterView here, so the parent is null and the id repeats
                        // the position. Listeners must not use the parent argument.
                        onItemClickListener.onItemClick(null, v, position, position);
                    }
                }
            });
            // A line goes before every row except the first, so rows sit at even child indexes.
            if (i > 0) {
                View line = new View(context);
                line.setBackgroundColor(0xFFE5E5E5);
                itemLayout.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            itemLayout.addView(itemView);
        }
        root.addView(itemLayout);
        TextView cancel = row(context, "取消", 0xFF808080, density);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // An 8 dp gap, converted to pixels with the display density, e.g. 24 px at density 3.
        cancelParams.topMargin = (int) (8 * density);
        root.addView(cancel, cancelParams);
        setContentView(root);
    }

    private static TextView row(Context context, String text, int color, float density) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setTextColor(color);
        view.setBackgroundColor(Color.WHITE);
        // Rows are 50 dp high. Text size is in sp, so it follows the user's font scale.
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * density)));
        return view;
    }

    public void setOnItemListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /** 第 index 个选项的 View（TextView）；越界时为 null */
    public View getItemView(int index) {
        // Index 2 maps to child 4, after row 0, a line, row 1 and another line.
        if (index < 0 || index >= items.size()) return null;
        // 选项之间隔有分隔线
        return itemLayout.getChildAt(index * 2);
    }

    @Override
    public void show() {
        // A finishing activity gets no dialog; the call simply returns.
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        super.show();
        Window window = getWindow();
        if (window != null) {
            // Window settings are applied after super.show(). The transparent background removes
            // the default dialog frame around the rows.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            // MATCH_PARENT makes the sheet span the screen width instead of the dialog theme's
            // default width.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
    }
}
