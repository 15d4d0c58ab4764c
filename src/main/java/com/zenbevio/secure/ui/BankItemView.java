/*
 * Builds one bank-list row in code. The name takes the spare width, and a fixed status text and a
 * check mark follow it; each view is tagged with an id from the shared id table.
 */
package com.zenbevio.secure.ui;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevio.secure.util.CommonUtils;

import static com.zenbevio.secure.res.Constants2.ViewIds.*;

/**
 * One bank in the bank list: name, "not available" status and the check mark.
 */
public class BankItemView extends LinearLayout {

    public BankItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        // The padding is 12dp on every side, converted to pixels for the screen density.
        int pad = CommonUtils.dpToPx(context, 12);
        setPadding(pad, pad, pad, pad);
        ViewBuilder.addFill(this, new TextView(context), bankName);
        TextView status = ViewBuilder.add(this, new TextView(context), bankStatus);
        status.setText("暂不可用");
        ImageView check = ViewBuilder.add(this, new ImageView(context), bankChecked);
        check.setImageDrawable(CommonUtils.getDrawable(context, "ll_checked"));
    }
}
