package com.zenbevio.secure.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevio.secure.util.CommonUtils;

/**
 * Building blocks for the pages built in code: rows, labels, buttons and icons with ids.
 */
public final class ViewBuilder {

    private ViewBuilder() {
    }

    /** Gives the view the id and adds it to the parent (full width unless the parent is a row). */
    public static <T extends View> T add(ViewGroup parent, T view, int id) {
        // Id 0 leaves the view's id unset. This is for rows and labels that are never looked up.
        if (id != 0) {
            view.setId(id);
        }
        // Only a horizontal LinearLayout parent gives wrap content width. Any other parent gets
        // full width with LinearLayout params.
        if (parent instanceof LinearLayout && ((LinearLayout) parent).getOrientation() == LinearLayout.HORIZONTAL) {
            parent.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            parent.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return view;
    }

    /** Adds a view that takes the rest of a row's width. */
    public static <T extends View> T addFill(LinearLayout row, T view, int id) {
        if (id != 0) {
            view.setId(id);
        }
        // Width 0 with weight 1 splits the row's leftover width among fill views, so two fill
        // views get half each. The row should be horizontal.
        row.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return view;
    }

    public static LinearLayout column(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        return layout;
    }

    public static LinearLayout row(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // Rows get 8 dp padding on every side. Columns get none.
        int pad = CommonUtils.dpToPx(context, 8);
        layout.setPadding(pad, pad, pad, pad);
        return layout;
    }

    public static TextView label(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.DKGRAY);
        return view;
    }

    public static Button button(Context context, String text) {
        Button button = new Button(context);
        button.setText(text);
        return button;
    }

    /** The help icon (hidden until a page shows it). */
    public static ImageView icon(Context context) {
        ImageView view = new ImageView(context);
        view.setImageDrawable(CommonUtils.getDrawable(context, "ll_help_hint"));
        // The icon starts GONE, so callers must make it visible to show it.
        view.setVisibility(View.GONE);
        return view;
    }
}
