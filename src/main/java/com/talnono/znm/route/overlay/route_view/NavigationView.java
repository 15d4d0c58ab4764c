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

/**
 * Header bar with a back button and start and end titles.
 */
public class NavigationView extends RelativeLayout
{
    private LinearLayout backLayout;
    private TextView startTitle;
    private TextView endTitle;

    public NavigationView(Context paramContext)
    {
        super(paramContext);
        initView(paramContext);
    }

    public NavigationView(Context paramContext, AttributeSet paramAttributeSet)
    {
        super(paramContext, paramAttributeSet);
        initView(paramContext);
    }

    private void initView(Context paramContext) {
        LayoutInflater localLayoutInflater = LayoutInflater.from(paramContext);
        View localView = localLayoutInflater.inflate(R.layout.view_navigaton, this);
        this.backLayout = ((LinearLayout)localView.findViewById(R.id.navigaton_back));
        // Results are discarded; the start and end action views get no reference or listener.
        localView.findViewById(R.id.navigaton_start_action);
        localView.findViewById(R.id.navigaton_end_action);
        this.startTitle = ((TextView)localView.findViewById(R.id.navigaton_start_title));
        this.endTitle = ((TextView)localView.findViewById(R.id.navigaton_end_title));
        // The returned typefaces are not applied to any view.
        ZnmApplication.getTypeface();
        ZnmApplication.getTypeface();
        ZnmApplication.getTypeface();
        ZnmApplication.getTypeface();
    }

    public final NavigationView setBackClickListener(View.OnClickListener paramOnClickListener)
    {
        this.backLayout.setOnClickListener(paramOnClickListener);
        return this;
    }

    public final NavigationView setTitles(String paramString1, String paramString2) {
        this.startTitle.setText(paramString1);
        this.endTitle.setText(paramString2);
        return this;
    }
}
