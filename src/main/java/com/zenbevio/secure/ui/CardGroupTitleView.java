/*
 * Builds a light grey header with 8dp padding around one text view tagged with the group title id.
 */
package com.zenbevio.secure.ui;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevio.secure.util.CommonUtils;

import static com.zenbevio.secure.res.Constants2.ViewIds.cardGroupTitle;

/**
 * Group header of the bound-card list.
 */
public class CardGroupTitleView extends LinearLayout {

    public CardGroupTitleView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#eeeeee"));
        int pad = CommonUtils.dpToPx(context, 8);
        setPadding(pad, pad, pad, pad);
        // The column orientation makes ViewBuilder.add give the text full width.
        ViewBuilder.add(this, new TextView(context), cardGroupTitle);
    }
}
