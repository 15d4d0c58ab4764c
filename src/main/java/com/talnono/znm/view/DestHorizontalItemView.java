/*
 * Horizontal item view that inflates its own layout, applies the app font to its single label, and
 * lets callers set the label through a chainable setTitle.
 */
package com.talnono.znm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnono.app.R;
import com.talnono.znm.app.ZnmApplication;

public class DestHorizontalItemView extends LinearLayout {

    protected  TextView selectedItemNameTv;

    public DestHorizontalItemView(Context context) {
        // Passes null attributes so both constructors share the inflation and font setup.
        this(context, null);
    }

    public DestHorizontalItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_dest_horizontal_item_back, this);
        selectedItemNameTv = (TextView) findViewById(R.id.selectedItemNameTv);
        ZnmApplication.applyFont(selectedItemNameTv);
    }

    public DestHorizontalItemView setTitle(CharSequence title) {
        selectedItemNameTv.setText(title);
        return this;
    }
}
