/*
 * Builds a destination selector item by inflating a layout into this LinearLayout, then exposes
 * its text view and indicator line through setters. The setters return the view itself so calls
 * can be chained.
 */
package com.talnono.znm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnono.app.R;
import com.talnono.znm.app.ZnmApplication;

public class ItemSelectDesinationView extends LinearLayout {
    private TextView select_destination_tv;
    private TextView indicator_line;

    public ItemSelectDesinationView(Context context) {
        super(context);
        // Every constructor inflates the children, so the setters can use them straight after
        // construction.
        initViews(context);
    }

    public ItemSelectDesinationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ItemSelectDesinationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public void initViews(Context context) {
        // Passing this as the root attaches the inflated layout here and returns this view, so the
        // lookups search its new children.
        View parent = LayoutInflater.from(context).inflate(R.layout.view_item_select_destination, this);
        select_destination_tv = (TextView) parent.findViewById(R.id.select_destination_tv);
        indicator_line = (TextView) parent.findViewById(R.id.select_destination_indicator_line);
        ZnmApplication.a(select_destination_tv);

    }

    public ItemSelectDesinationView setButtonOnClickListener(OnClickListener listener) {
        select_destination_tv.setOnClickListener(listener);
        return this;
    }
    public ItemSelectDesinationView setButtonText(String content) {
        select_destination_tv.setText(content);
        return this;
    }

    /**
     * Despite the name, this also switches the indicator line. true gives color z1 with the line
     * visible. false gives color b2 with the line removed from layout via GONE.
     */
    public ItemSelectDesinationView setTextColor(boolean otherSelected) {
        if (otherSelected) {
            select_destination_tv.setTextColor(getResources().getColor(R.color.z1));
            indicator_line.setVisibility(View.VISIBLE);
        } else {
            select_destination_tv.setTextColor(getResources().getColor(R.color.b2));
            indicator_line.setVisibility(View.GONE);
        }
        return this;
    }
}
