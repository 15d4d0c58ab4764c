/*
 * Builds the sign card page in code. A title header sits above a scrolling column with the
 * merchant row and plain text views for holder, ID number, card number and card type. Input rows
 * follow for phone, CVV2, expiry and SMS code, then the help text, the agreement link and the
 * submit button. Views carry ids from Res.Id.
 */
package com.zenbevio.secure.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenbevio.secure.widget.CAPTCHAEdit;
import com.zenbevio.secure.widget.CVVEdit;
import com.zenbevio.secure.widget.HelpTextView;
import com.zenbevio.secure.widget.PhoneNumberEdit;
import com.zenbevio.secure.widget.PhoneStateImageView;
import com.zenbevio.secure.widget.TitleView;
import com.zenbevio.secure.widget.ValidTimeTextView;

import static com.zenbevio.secure.ui.Res.Id.*;

/**
 * The sign card page: merchant, the holder and card given by the order, then phone, CVV2, expiry
 * and SMS code with the next and submit buttons.
 */
public class SignCardLayout extends LinearLayout {

    public SignCardLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // The header column holds only the title view, and its id tags the header as a whole.
        LinearLayout header = ViewBuilder.add(this, ViewBuilder.column(context), HEADER);
        header.addView(new TitleView(context, "银行卡签约"));
        ScrollView scroll = new ScrollView(context);
        // Height 0 with weight 1 makes the scroll view take all the height left under the header,
        // so the header stays fixed while the form scrolls.
        addView(scroll, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout content = ViewBuilder.column(context);
        scroll.addView(content);

        // Unlike the rows in KeyboardLayout, every row here starts visible; only the phone state
        // image and the help text begin hidden.
        LinearLayout repayment = ViewBuilder.add(content, ViewBuilder.row(context), REPAYMENT_LAYOUT);
        ViewBuilder.add(repayment, ViewBuilder.label(context, "商户"), 0);
        ViewBuilder.addFill(repayment, new TextView(context), TRADER_NAME);
        // These four text views start empty and take the full column width.
        ViewBuilder.add(content, new TextView(context), ACCT_NAME);
        ViewBuilder.add(content, new TextView(context), ID_NO);
        ViewBuilder.add(content, new TextView(context), BANK_NO);
        ViewBuilder.add(content, new TextView(context), CARD_TYPE);

        LinearLayout phoneRow = ViewBuilder.add(content, ViewBuilder.row(context), 0);
        ViewBuilder.addFill(phoneRow, new PhoneNumberEdit(context), PHONE_EDIT);
        ViewBuilder.add(phoneRow, new PhoneStateImageView(context), PHONE_STATE_IMAGE).setVisibility(View.GONE);
        LinearLayout cvvRow = ViewBuilder.add(content, ViewBuilder.row(context), CVV_LAYOUT);
        ViewBuilder.add(cvvRow, ViewBuilder.label(context, "CVV2"), 0);
        ViewBuilder.addFill(cvvRow, new CVVEdit(context), CVV_EDIT);
        LinearLayout validRow = ViewBuilder.add(content, ViewBuilder.row(context), VALID_LAYOUT);
        ViewBuilder.add(validRow, ViewBuilder.label(context, "有效期"), 0);
        ViewBuilder.addFill(validRow, new ValidTimeTextView(context), VALID_TIME_VIEW);
        LinearLayout smsRow = ViewBuilder.add(content, ViewBuilder.row(context), 0);
        ViewBuilder.addFill(smsRow, new CAPTCHAEdit(context), CAPTCHA_EDIT);
        // The button beside the SMS code input carries NEXT_BUTTON, while the final confirm button
        // carries SUBMIT_BUTTON.
        ViewBuilder.add(smsRow, ViewBuilder.button(context, "获取验证码"), NEXT_BUTTON);
        ViewBuilder.add(content, new HelpTextView(context), HELP_VIEW).setVisibility(View.GONE);
        ViewBuilder.add(content, new TextView(context), DETAIL_LINK);
        ViewBuilder.add(content, ViewBuilder.button(context, "确认签约"), SUBMIT_BUTTON);
    }
}
