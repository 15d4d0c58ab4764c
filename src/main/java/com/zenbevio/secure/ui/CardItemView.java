/*
 * Builds one bound-card row: a column with the bank name above the card number takes the spare
 * width, and the status text sits at the right end.
 */
package com.zenbevio.secure.ui;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevio.secure.util.CommonUtils;

import static com.zenbevio.secure.res.Constants2.ViewIds.*;

/**
 * One bound card in the card list: bank, masked number and status label.
 */
public class CardItemView extends LinearLayout {

    public CardItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        int pad = CommonUtils.dpToPx(context, 12);
        setPadding(pad, pad, pad, pad);
        // Id 0 leaves the column without an id; only its text views and the status get one.
        LinearLayout text = ViewBuilder.addFill(this, ViewBuilder.column(context), 0);
        ViewBuilder.add(text, new TextView(context), cardBankName);
        ViewBuilder.add(text, new TextView(context), cardNumber);
        ViewBuilder.add(this, new TextView(context), cardStatus);
    }
}
