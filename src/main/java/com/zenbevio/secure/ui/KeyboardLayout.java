/*
 * Builds the bank card sign page in code and reports soft keyboard changes from its own height.
 * The constructor lays out a scrolling column in which only the card number row is visible at
 * first; the bank info row, the field block and the bottom block start hidden. onSizeChanged
 * compares each new height with the old one and calls the listener, keeping track of whether the
 * keyboard counts as shown between calls.
 */
package com.zenbevio.secure.ui;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenbevio.secure.util.CommonUtils;
import com.zenbevio.secure.widget.HelpTextView;
import com.zenbevio.secure.widget.InputSmsEditText;
import com.zenbevio.secure.widget.ValidTimeTextView;

import static com.zenbevio.secure.res.Constants2.ViewIds.*;

/**
 * The bank card sign page, whose root tells when the soft keyboard opens or closes (judged by
 * the change of its height).
 */
public class KeyboardLayout extends LinearLayout {

    /** The keyboard opened. */
    public static final int KEYBOARD_SHOWN = 2;
    /** The keyboard closed. */
    public static final int KEYBOARD_HIDDEN = 3;

    /**
     * Receives KEYBOARD_SHOWN or KEYBOARD_HIDDEN from onSizeChanged.
     */
    public interface OnKbdStateListener {
        void onKeyboardStateChanged(int state);
    }

    private OnKbdStateListener listener;
    /**
     * Set on a large shrink and cleared on the next growth, so HIDDEN is only reported after
     * SHOWN.
     */
    private boolean keyboardShown = false;

    public KeyboardLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setId(KEYBOARD_LAYOUT);
        ScrollView scroll = new ScrollView(context);
        addView(scroll, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout content = ViewBuilder.column(context);
        scroll.addView(content);

        LinearLayout cardRow = ViewBuilder.add(content, ViewBuilder.row(context), 0);
        ViewBuilder.add(cardRow, ViewBuilder.label(context, "卡号"), 0);
        EditText cardNo = ViewBuilder.addFill(cardRow, new EditText(context), CARD_NO_EDIT);
        cardNo.setInputType(InputType.TYPE_CLASS_NUMBER);
        cardNo.setHint("请输入银行卡号");
        ViewBuilder.add(cardRow, ViewBuilder.icon(context), BANK_HINT_ICON);
        LinearLayout bankInfo = ViewBuilder.add(content, ViewBuilder.row(context), BANK_INFO);
        bankInfo.setVisibility(View.GONE);
        ViewBuilder.addFill(bankInfo, new TextView(context), BANK_NAME_TEXT);
        ViewBuilder.add(bankInfo, ViewBuilder.icon(context), INTRO_ICON);

        // The field block starts hidden, and its name, expiry and CVV2 rows are each hidden as
        // well, so showing the block alone reveals only the divider and tip views.
        LinearLayout fields = ViewBuilder.add(content, ViewBuilder.column(context), FIELD_CONTAINER);
        fields.setVisibility(View.GONE);
        LinearLayout nameRow = ViewBuilder.add(fields, ViewBuilder.row(context), ACCOUNT_NAME_LAYOUT);
        nameRow.setVisibility(View.GONE);
        ViewBuilder.add(nameRow, ViewBuilder.label(context, "持卡人"), 0);
        ViewBuilder.addFill(nameRow, new EditText(context), ACCOUNT_NAME_EDIT);
        ViewBuilder.add(fields, new View(context), DIVIDER_LAYOUT);
        LinearLayout expiryRow = ViewBuilder.add(fields, ViewBuilder.row(context), EXPIRY_LAYOUT);
        expiryRow.setVisibility(View.GONE);
        ViewBuilder.add(expiryRow, ViewBuilder.label(context, "有效期"), 0);
        ViewBuilder.addFill(expiryRow, new ValidTimeTextView(context), VALID_TIME);
        // Making this icon visible overrides the hidden state ViewBuilder.icon gives it, so it
        // appears whenever the expiry row does; the CVV2 icon below works the same way.
        ImageView creditTime = ViewBuilder.add(expiryRow, ViewBuilder.icon(context), CREDIT_TIME_ICON);
        creditTime.setVisibility(View.VISIBLE);
        LinearLayout cvvRow = ViewBuilder.add(fields, ViewBuilder.row(context), CVV2_LAYOUT);
        cvvRow.setVisibility(View.GONE);
        ViewBuilder.add(cvvRow, ViewBuilder.label(context, "CVV2"), 0);
        EditText cvv = ViewBuilder.addFill(cvvRow, new EditText(context), CVV2_EDIT);
        cvv.setInputType(InputType.TYPE_CLASS_NUMBER);
        ImageView cvvIcon = ViewBuilder.add(cvvRow, ViewBuilder.icon(context), CVV2_ICON);
        cvvIcon.setVisibility(View.VISIBLE);
        ViewBuilder.add(fields, new View(context), TIP_LAYOUT);
        ViewBuilder.add(fields, new TextView(context), DESC_TEXT).setVisibility(View.GONE);

        LinearLayout bottom = ViewBuilder.add(content, ViewBuilder.column(context), BOTTOM_CONTAINER);
        bottom.setVisibility(View.GONE);
        LinearLayout idTypeRow = ViewBuilder.add(bottom, ViewBuilder.row(context), ID_TYPE_LAYOUT);
        ViewBuilder.add(idTypeRow, ViewBuilder.label(context, "证件类型"), ID_TYPE_LABEL);
        // Built directly instead of through ViewBuilder.add so it gets a fixed 80dp width instead
        // of wrap content.
        TextView idTypeValue = new TextView(context);
        idTypeValue.setId(ID_TYPE_VALUE);
        idTypeRow.addView(idTypeValue, new LinearLayout.LayoutParams(CommonUtils.dpToPx(context, 80),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout idRow = ViewBuilder.add(bottom, ViewBuilder.row(context), 0);
        ViewBuilder.add(idRow, ViewBuilder.label(context, "证件号"), 0);
        ViewBuilder.addFill(idRow, new EditText(context), ID_NO_EDIT);
        LinearLayout mobileRow = ViewBuilder.add(bottom, ViewBuilder.row(context), 0);
        ViewBuilder.add(mobileRow, ViewBuilder.label(context, "手机号"), 0);
        EditText mobile = ViewBuilder.addFill(mobileRow, new EditText(context), MOBILE_EDIT);
        mobile.setInputType(InputType.TYPE_CLASS_PHONE);
        ViewBuilder.add(mobileRow, ViewBuilder.icon(context), SERVICE_ICON_ONE);
        LinearLayout smsRow = ViewBuilder.add(bottom, ViewBuilder.row(context), 0);
        ViewBuilder.addFill(smsRow, new InputSmsEditText(context), SMS_EDIT);
        // This button and the one added below start disabled.
        ViewBuilder.add(smsRow, ViewBuilder.button(context, "获取验证码"), CONFIRM_BUTTON).setEnabled(false);
        ViewBuilder.add(smsRow, ViewBuilder.icon(context), SERVICE_ICON_TWO);
        ViewBuilder.add(bottom, new HelpTextView(context), HELP_TEXT).setVisibility(View.GONE);
        ViewBuilder.add(bottom, ViewBuilder.button(context, "确认"), SEND_SMS_BUTTON).setEnabled(false);
        ViewBuilder.add(bottom, new TextView(context), AGREEMENT_TEXT);
    }

    /**
     * A later call replaces the listener; null stops the reports and also freezes keyboardShown,
     * since onSizeChanged returns early.
     */
    public void setOnkbdStateListener(OnKbdStateListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // oldh is 0 on the first layout pass, which has no earlier height to compare with.
        if (listener == null || oldh == 0) {
            return;
        }
        // A shrink below four fifths of the old height counts as the keyboard opening: with oldh
        // 1000 the limit is 800, so h 700 reports SHOWN and h 850 reports nothing. Integer
        // division makes oldh 1001 give 800 too.
        if (h < oldh * 4 / 5) {
            keyboardShown = true;
            listener.onKeyboardStateChanged(KEYBOARD_SHOWN);
        } else if (keyboardShown && h > oldh) {
            keyboardShown = false;
            listener.onKeyboardStateChanged(KEYBOARD_HIDDEN);
        }
    }
}
