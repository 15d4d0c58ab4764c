/*
 * A header bar with a back area and two title texts for a route's start and end. Both constructors
 * inflate the same layout through initView, and the setters return this so calls can be chained.
 */
package com.talnono.znm.route.overlay.route_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnono.app.R;
import com.talnono.znm.app.ZnmApplication;

public class NavigationView extends RelativeLayout
{
    private LinearLayout backLayout;
    private TextView startTitle;
    private TextView endTitle;

    public NavigationView(Context context)
    {
        super(context);
        initView(context);
    }

    public NavigationView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as root attaches the layout to this RelativeLayout.
        View view = inflater.inflate(R.layout.view_navigaton, this);
        this.backLayout = ((LinearLayout)view.findViewById(R.id.navigaton_back));
        view.findViewById(R.id.navigaton_start_action);
        view.findViewById(R.id.navigaton_end_action);
        this.startTitle = ((TextView)view.findViewById(R.id.navigaton_start_title));
        this.endTitle = ((TextView)view.findViewById(R.id.navigaton_end_title));
        ZnmApplication.getTypeface();
        ZnmApplication.getTypeface();
        ZnmApplication.getTypeface();
        ZnmApplication.getTypeface();
    }

    /**
     * The listener covers the whole back layout, not just an icon inside it.
     */
    public final NavigationView setBackClickListener(View.OnClickListener listener)
    {
        this.backLayout.setOnClickListener(listener);
        return this;
    }

    /**
     * Both titles are replaced on every call, so pass the current start text even when only the
     * end changes.
     */
    public final NavigationView setTitles(String startText, String endText) {
        this.startTitle.setText(startText);
        this.endTitle.setText(endText);
        return this;
    }
}
