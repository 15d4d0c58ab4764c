/*
 * Builds a fixed 48dp horizontal title bar in code from five child views added in order: back
 * text, a 24dp logo, the title, a tip and a right button. The logo, tip and right button start
 * hidden, and the setters only toggle their visibility. The logo is shown only when it has a
 * drawable. The back and right views get ids from UiRes, so pages can find them.
 */
package com.zenbevio.secure.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevio.secure.layout.UiRes;
import com.zenbevio.secure.util.CommonUtils;

/**
 * Title bar of the pay pages: a back button, an optional logo, the title, a security tip and a
 * right button. The back button acts as the device's back key.
 */
public class TitleView extends LinearLayout {

    /** Title shows text. */
    public static final int MODE_TEXT = 0;
    /** Title shows the logo before the text. */
    public static final int MODE_LOGO = 1;

    private final TextView backView;
    private final ImageView logoView;
    private final TextView titleView;
    private final TextView tipView;
    private final TextView rightView;

    public TitleView(final Context context, String title) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = CommonUtils.dpToPx(context, 10);
        setPadding(pad, pad, pad, pad);
        setBackgroundColor(Color.parseColor("#028ad7"));
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(context, 48)));

        backView = new TextView(context);
        backView.setId(UiRes.Ids.titleBack);
        backView.setText("返回");
        backView.setTextColor(Color.WHITE);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back press only reaches an Activity; with any other kind of context the tap
                // does nothing.
                if (context instanceof Activity) {
                    ((Activity) context).onBackPressed();
                }
            }
        });
        addView(backView);

        logoView = new ImageView(context);
        logoView.setVisibility(GONE);
        addView(logoView, new LayoutParams(CommonUtils.dpToPx(context, 24), CommonUtils.dpToPx(context, 24)));

        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(title);
        // Width 0 with weight 1 lets the title take all the width the other views leave, so it
        // sits between the back view and the views on the right.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        tipView = new TextView(context);
        tipView.setTextColor(Color.WHITE);
        tipView.setText("安全支付");
        tipView.setVisibility(GONE);
        addView(tipView);

        rightView = new TextView(context);
        rightView.setId(UiRes.Ids.titleRight);
        rightView.setTextColor(Color.WHITE);
        rightView.setVisibility(GONE);
        addView(rightView);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    /** A null drawable hides the logo. */
    public void setLogo(Drawable logo) {
        logoView.setImageDrawable(logo);
        logoView.setVisibility(logo == null ? GONE : VISIBLE);
    }

    /** 0 hides the logo. */
    public void setLogoResource(int resId) {
        // A resource id of 0 is treated as no image and goes through setLogo(null), which clears
        // the drawable and hides the view.
        if (resId == 0) {
            setLogo(null);
        } else {
            logoView.setImageResource(resId);
            logoView.setVisibility(VISIBLE);
        }
    }

    /** MODE_TEXT shows the title text alone; MODE_LOGO also shows the logo. */
    public void setMode(int mode) {
        // The logo shows only if a drawable was set earlier. MODE_TEXT or any other value hides it
        // but keeps the drawable, so a later MODE_LOGO can show it again.
        logoView.setVisibility(mode == MODE_LOGO && logoView.getDrawable() != null ? VISIBLE : GONE);
    }

    public void setTipVisibility(int visibility) {
        tipView.setVisibility(visibility);
    }

    public void setRightButtonVisible(boolean visible) {
        rightView.setVisibility(visible ? VISIBLE : GONE);
    }
}
