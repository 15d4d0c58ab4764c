package com.zenbevio.secure.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.BasicInfo;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayRequest;

/**
 * Common functions of the pay pages: text checks, masking, resources by name, toasts and dialogs.
 */
public class CommonUtils {

    private CommonUtils() {
    }

    /**
     * Whitespace-only text counts as empty, so "  " also fails isNotEmpty and isValid.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean isValid(String s) {
        return !isEmpty(s);
    }

    /**
     * A null context or empty text shows nothing instead of throwing.
     */
    public static void showToast(Context context, CharSequence text, int duration) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        Toast.makeText(context, text, duration).show();
    }

    /** Dismisses a dialog if it is showing; null is fine. */
    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                // The window may already be gone with its activity.
            }
        }
    }

    /**
     * getIdentifier returns 0 for an unknown name, so every caller below treats 0 as missing.
     */
    private static int resId(Context context, String name, String type) {
        if (context == null || name == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /** A drawable resource by name, or null when there is none. */
    public static Drawable getDrawable(Context context, String name) {
        int id = resId(context, name, "drawable");
        return id == 0 ? null : context.getResources().getDrawable(id);
    }

    public static Drawable getDrawableByName(Context context, String name) {
        return getDrawable(context, name);
    }

    /** A color resource by name, or 0 when there is none. */
    public static int getColor(Context context, String name) {
        int id = resId(context, name, "color");
        return id == 0 ? 0 : context.getResources().getColor(id);
    }

    public static int getColorByName(Context context, String name) {
        return getColor(context, name);
    }

    /** A string resource by name, or "" when there is none. */
    public static String getStringByName(Context context, String name) {
        int id = resId(context, name, "string");
        return id == 0 ? "" : context.getString(id);
    }

    /** A dimension resource by name in pixels, or 0 when there is none. */
    public static int getDimenPx(Context context, String name) {
        int id = resId(context, name, "dimen");
        return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
    }

    /** Shows only the last character of a name, e.g. "张三丰" gives "**丰". */
    public static String maskAcctName(String name) {
        // A one-character name gets no stars and comes back unchanged.
        if (isEmpty(name)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length() - 1; i++) {
            sb.append('*');
        }
        return sb.append(name.charAt(name.length() - 1)).toString();
    }

    public static String maskName(String name) {
        return maskAcctName(name);
    }

    /** Keeps the first and last four characters of an ID number. */
    public static String maskIdNo(String idNo) {
        if (isEmpty(idNo)) {
            return "";
        }
        // Eight characters or fewer are returned whole, because keeping four at each end would
        // hide nothing. An 18-character ID keeps 4 + 4 characters and gets 10 stars.
        if (idNo.length() <= 8) {
            return idNo;
        }
        StringBuilder sb = new StringBuilder(idNo.substring(0, 4));
        for (int i = 4; i < idNo.length() - 4; i++) {
            sb.append('*');
        }
        return sb.append(idNo.substring(idNo.length() - 4)).toString();
    }

    /** Keeps the last four digits of a card number, e.g. "**** **** **** 1234". */
    public static String maskCardNo(String cardNo) {
        if (isEmpty(cardNo)) {
            return "";
        }
        // There are always three groups of stars whatever the real length. A number of four digits
        // or fewer shows whole after them.
        return "**** **** **** " + cardTail(cardNo);
    }

    public static String cardTail(String cardNo) {
        if (cardNo == null) {
            return "";
        }
        // Four characters or fewer come back whole.
        return cardNo.length() > 4 ? cardNo.substring(cardNo.length() - 4) : cardNo;
    }

    /** Groups a card number by four digits: "6222021234567890" gives "6222 0212 3456 7890". */
    public static String formatCardNo(String cardNo) {
        if (cardNo == null) {
            return "";
        }
        // Spaces are removed first so already grouped input comes out the same: "6222 0212" gives
        // "6222 0212".
        String digits = cardNo.replace(" ", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // A space goes before every fourth character except the first, so a 19-digit number
            // ends with a group of three.
            if (i > 0 && i % 4 == 0) {
                sb.append(' ');
            }
            sb.append(digits.charAt(i));
        }
        return sb.toString();
    }

    public static String formatBankNo(String bankNo) {
        return formatCardNo(bankNo);
    }

    /**
     * Masks the ID, the same as maskIdNo.
     */
    public static String formatIdNo(String idNo) {
        return maskIdNo(idNo);
    }

    public static String formatAcctName(String name) {
        return maskAcctName(name);
    }

    /**
     * The card as it is sent to pay: a copy that takes the user's identity from the request and the
     * bound phone from basic info where the card has none.
     */
    public static BankCard prepareCard(BankCard card, PayInfo payInfo) {
        // The passed card is left untouched. card must not be null; payInfo may be.
        BankCard copy = new BankCard();
        copy.agreementno = card.agreementno;
        copy.bankcode = card.bankcode;
        copy.bankname = card.bankname;
        copy.bind_mob = card.bind_mob;
        copy.cardno = card.cardno;
        copy.cardtype = card.cardtype;
        copy.recently_used = card.recently_used;
        copy.flag_vdate = card.flag_vdate;
        copy.acctname = card.acctname;
        copy.idCard = card.idCard;
        copy.idtype = card.idtype;
        copy.validate = card.validate;
        copy.cvv2 = card.cvv2;
        copy.certificate_validity = card.certificate_validity;
        if (payInfo != null) {
            PayRequest req = payInfo.getPayRequest();
            if (req != null) {
                // Only blank fields are filled, so values already on the card win over the request
                // and basic info.
                if (isEmpty(copy.acctname)) copy.acctname = req.acct_name;
                if (isEmpty(copy.idCard)) copy.idCard = req.id_no;
                if (isEmpty(copy.idtype)) copy.idtype = req.id_type;
            }
            BasicInfo info = payInfo.getBasicInfo();
            if (info != null && isEmpty(copy.bind_mob)) {
                copy.bind_mob = info.mob_bind;
            }
        }
        return copy;
    }

    /** Density-independent pixels to pixels. */
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel: 10dp at density 1.5 gives 15, and 1dp at 1.5
        // gives 2, not 1.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
