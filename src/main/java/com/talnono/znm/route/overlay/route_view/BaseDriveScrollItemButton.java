/*
 * A tab item for driving route schemes showing a distance and a duration, inflated into itself.
 * Setters return this for chaining. setDistanceAndDuration fills or hides the two texts, and
 * setActive swaps the colours between the selected and unselected look. ClickListener adapts
 * View.OnClickListener to a no-argument callback.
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

public class BaseDriveScrollItemButton extends LinearLayout
{
    private LinearLayout contentLayout;
    private TextView distanceView;
    private TextView durationView;
    private TextView bottomLine;

    public BaseDriveScrollItemButton(Context context)
    {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.button_base_drive_scroll_item, this);
        this.distanceView = ((TextView)view.findViewById(R.id.drive_distance));
        this.durationView = ((TextView)view.findViewById(R.id.drive_duration));
        this.bottomLine = ((TextView)view.findViewById(R.id.drive_bottom_line));
        // This lookup runs on this rather than on view. It works because the inflate call above
        // attached the layout to this item.
        this.contentLayout = ((LinearLayout)findViewById(R.id.drive_layout));
        ZnmApplication.getTypeface();
        ZnmApplication.getTypeface();
    }

    /**
     * The listener is attached to the content layout holding both texts, not to the bottom line.
     */
    public final BaseDriveScrollItemButton setClickListener(View.OnClickListener listener)
    {
        this.contentLayout.setOnClickListener(listener);
        return this;
    }

    /**
     * A null or empty value hides its view with GONE. A non-empty value sets the text but never
     * makes the view visible again, so a view hidden once stays hidden on later calls. For
     * example, ("", "25 min") hides the distance and shows the duration.
     */
    public final BaseDriveScrollItemButton setDistanceAndDuration(String distance, String duration) {
        if ((distance == null) || (distance.equals(""))) {
            this.distanceView.setVisibility(View.GONE);
        } else {
            this.distanceView.setText(distance);
        }
        if ((duration == null) || (duration.equals("")))
            this.durationView.setVisibility(View.GONE);
        else {
            this.durationView.setText(duration);
        }
        return this;
    }

    /**
     * Only the duration text changes colour; the distance text keeps its colour in both states.
     */
    public final BaseDriveScrollItemButton setActive(boolean isActive) {
        if (isActive) {
            this.durationView.setTextColor(getResources().getColor(R.color.title_bgColor));
            this.contentLayout.setBackgroundColor(getResources().getColor(R.color.white));
            this.bottomLine.setBackgroundColor(getResources().getColor(R.color.white));
        } else {
            this.durationView.setTextColor(getResources().getColor(R.color.six));
            this.contentLayout.setBackgroundColor(Color.parseColor("#f2f2f2"));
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
