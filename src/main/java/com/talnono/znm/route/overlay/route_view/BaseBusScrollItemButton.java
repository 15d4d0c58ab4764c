/*
 * A tab item for bus route schemes that inflates its layout into itself, holding a clickable text
 * and a bottom line. Setters return this so calls can be chained. setActive switches colours
 * between the selected and unselected look, and ClickListener lets callers handle a click without
 * the View argument.
 */
package com.talnono.znm.route.overlay.route_view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnono.app.R;
import com.talnono.znm.app.ZnmApplication;

public class BaseBusScrollItemButton extends LinearLayout
{
    private TextView button;
    private TextView bottomLine;

    public BaseBusScrollItemButton(Context context)
    {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as the root attaches the inflated views to this LinearLayout, so the
        // lookups below find them in the returned view.
        View view = inflater.inflate(R.layout.button_base_bus_scroll_item, this);
        this.button = ((TextView)view.findViewById(R.id.scroll_item_button));
        this.bottomLine = ((TextView)view.findViewById(R.id.bus_bottom_line));
        ZnmApplication.getTypeface();
    }

    /**
     * The listener goes on the inner text view, so taps on the bottom line do not trigger it.
     */
    public final BaseBusScrollItemButton setClickListener(View.OnClickListener listener)
    {
        this.button.setOnClickListener(listener);
        return this;
    }

    public final BaseBusScrollItemButton setText(String text)
    {
        this.button.setText(text);
        return this;
    }

    /**
     * Active uses the title colour on white with a white bottom line. Inactive uses a grey #f2f2f2
     * background with the bottom line in the scheme button colour.
     */
    public final BaseBusScrollItemButton setActive(boolean isActive)
    {
        if (isActive) {
            this.button.setTextColor(getResources().getColor(R.color.title_bgColor));
            this.button.setBackgroundColor(getResources().getColor(R.color.white));
            this.bottomLine.setBackgroundColor(getResources().getColor(R.color.white));
        } else {
            this.button.setTextColor(getResources().getColor(R.color.six));
            this.button.setBackgroundColor(Color.parseColor("#f2f2f2"));
            this.bottomLine.setBackgroundColor(getResources().getColor(R.color.route_schema_button_bg));
        }
        return this;
    }

    /**
     * A tab click listener that needs no view argument.
     */
    public abstract static class ClickListener implements View.OnClickListener {
        public abstract void onClick();

        /**
         * Forwards to the no-argument onClick and drops the clicked view.
         */
        @Override
        public void onClick(View view) {
            onClick();
        }
    }
}
