/*
 * Builds the card pay screen entirely in code. A title bar sits above a scroll view whose single
 * column holds the order summary, the card number and bank rows, a group of cardholder and card
 * detail rows, the SMS code and pay section, and the agreement text. Views take their ids from
 * Constants.ViewIds, and many start GONE or disabled. Because the class extends CardInputLayout,
 * it also reports the keyboard opening and closing through the step listener.
 */
package com.zenbevio.secure.layout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenbevio.secure.ui.ViewBuilder;
import com.zenbevio.secure.util.CommonUtils;
import com.zenbevio.secure.widget.BankCardNoEdit;
import com.zenbevio.secure.widget.BankCardStateImageView;
import com.zenbevio.secure.widget.BasePayInfoTipImageView;
import com.zenbevio.secure.widget.CAPTCHAEdit;
import com.zenbevio.secure.widget.CVVEdit;
import com.zenbevio.secure.widget.CVVStateImageView;
import com.zenbevio.secure.widget.ChooseBankCardTextView;
import com.zenbevio.secure.widget.ChooseBankImageView;
import com.zenbevio.secure.widget.HelpTextView;
import com.zenbevio.secure.widget.IDInfoImageView;
import com.zenbevio.secure.widget.IDNumberEdit;
import com.zenbevio.secure.widget.IDValidEdit;
import com.zenbevio.secure.widget.LLCheckBox;
import com.zenbevio.secure.widget.PhoneNumberEdit;
import com.zenbevio.secure.widget.PhoneStateImageView;
import com.zenbevio.secure.widget.SupportBankNumberTextView;
import com.zenbevio.secure.widget.TitleView;
import com.zenbevio.secure.widget.UserNameEdit;
import com.zenbevio.secure.widget.ValidTimeStateImageView;
import com.zenbevio.secure.widget.ValidTimeTextView;

import static com.zenbevio.secure.layout.Constants.ViewIds.*;

/**
 * The card pay page: order, card number and bank, the card and identity rows the bank needs, the
 * SMS code and the pay buttons. Rows a bank does not need start hidden.
 */
public class CardPayLayout extends CardInputLayout {

    public CardPayLayout(Context context) {
        super(context);
        setId(ROOT_LAYOUT);
        addView(new TitleView(context, "银行卡支付"));
        ScrollView scroll = new ScrollView(context);
        // Height 0 with weight 1 makes the scroll view take whatever height the title bar leaves,
        // so only the content scrolls.
        addView(scroll, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout content = ViewBuilder.column(context);
        // Every section below is added to this one column, because a ScrollView holds a single
        // child.
        scroll.addView(content);

        // order
        LinearLayout order = ViewBuilder.add(content, ViewBuilder.column(context), REPAYMENT_DETAIL_LAYOUT);
        ViewBuilder.add(order, new TextView(context), PRODUCT_TYPE_TAG_TEXT);
        ViewBuilder.add(order, new TextView(context), PRODUCT_NAME_TEXT);
        ViewBuilder.add(order, new TextView(context), MONEY_TEXT);
        LinearLayout repayment = ViewBuilder.add(content, ViewBuilder.column(context), REPAYMENT_RIGHT_LAYOUT);
        // The repayment block starts hidden, while the plain order block above it is shown.
        repayment.setVisibility(View.GONE);
        ViewBuilder.add(repayment, new TextView(context), REPAYMENT_PRODUCT_NAME_TEXT);
        ViewBuilder.add(repayment, new TextView(context), REPAYMENT_MONEY_TEXT);
        ViewBuilder.add(repayment, new TextView(context), REPAYMENT_HINT_TEXT);
        ViewBuilder.add(repayment, new TextView(context), REPAYMENT_PLAN_LINK);

        // ID type (product 3)
        LinearLayout payType = ViewBuilder.add(content, ViewBuilder.row(context), PAY_TYPE_MARK_LAYOUT);
        TextView payTypeTag = new TextView(context);
        payTypeTag.setId(PAY_TYPE_TAG_TEXT);
        // The tag gets a fixed width of 80 dp, converted to pixels with dpToPx, instead of
        // wrapping its text.
        payType.addView(payTypeTag, new LinearLayout.LayoutParams(CommonUtils.dpToPx(context, 80),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // A plain label reading "ID card". It is passed id 0 instead of a named constant, like the
        // other fixed labels and rows here.
        ViewBuilder.add(payType, ViewBuilder.label(context, "身份证"), 0);

        // card number and bank
        LinearLayout cardRow = ViewBuilder.add(content, ViewBuilder.row(context), 0);
        // The card number field is added with addFill, like every input field on this page. The
        // state image beside it starts GONE.
        ViewBuilder.addFill(cardRow, new BankCardNoEdit(context), CARD_NO_EDIT);
        ViewBuilder.add(cardRow, new BankCardStateImageView(context), BANK_CARD_STATE_IMAGE).setVisibility(View.GONE);
        LinearLayout bankArea = ViewBuilder.add(content, ViewBuilder.row(context), BANK_NAME_AREA);
        bankArea.setVisibility(View.GONE);
        ViewBuilder.add(bankArea, new TextView(context), BANK_NAME_TEXT);
        LinearLayout chooseRow = ViewBuilder.add(content, ViewBuilder.row(context), BANK_ACCT_NO_EXT);
        // The choose-bank row starts hidden, as does the bank name area above it.
        chooseRow.setVisibility(View.GONE);
        ViewBuilder.addFill(chooseRow, new ChooseBankCardTextView(context), CHOOSE_BANK_TEXT);
        ViewBuilder.add(chooseRow, new ChooseBankImageView(context), CHOOSE_BANK_IMAGE);
        ViewBuilder.add(content, new SupportBankNumberTextView(context), SUPPORT_BANK_NUMBER_TEXT);

        // rows the bank needs
        LinearLayout full = ViewBuilder.add(content, ViewBuilder.column(context), FULL_CONTENT_LAYOUT);
        // Hiding this column hides every row inside it, including the ID, ID validity and phone
        // rows, which are not hidden on their own. Those rows appear as soon as this column is
        // made visible. The name, expiry and CVV2 rows also need their own visibility set.
        full.setVisibility(View.GONE);
        LinearLayout nameRow = ViewBuilder.add(full, ViewBuilder.row(context), USER_NAME_ROW);
        nameRow.setVisibility(View.GONE);
        ViewBuilder.add(nameRow, ViewBuilder.label(context, "持卡人"), 0);
        ViewBuilder.addFill(nameRow, new UserNameEdit(context), USER_NAME_EDIT);
        LinearLayout idRow = ViewBuilder.add(full, ViewBuilder.row(context), ROW_5);
        ViewBuilder.add(idRow, ViewBuilder.label(context, "证件号"), 0);
        ViewBuilder.addFill(idRow, new IDNumberEdit(context), ID_NUMBER_EDIT);
        ViewBuilder.add(idRow, new IDInfoImageView(context), ID_INFO_IMAGE).setVisibility(View.GONE);
        ImageView expand = ViewBuilder.add(idRow, new ImageView(context), EXPAND_FLAG_IMAGE);
        // The expand arrow is loaded by resource name through CommonUtils.getDrawable and starts
        // hidden.
        expand.setImageDrawable(CommonUtils.getDrawable(context, "ll_expand"));
        expand.setVisibility(View.GONE);
        LinearLayout idValidRow = ViewBuilder.add(full, ViewBuilder.row(context), ID_VALID_ROW);
        ViewBuilder.addFill(idValidRow, new IDValidEdit(context), ID_VALID_EDIT);
        LLCheckBox longTerm = ViewBuilder.add(idValidRow, new LLCheckBox(context), LONG_TERM_CHECK);
        // A checkbox for a long-term ID validity, labelled with the Chinese for "long term".
        longTerm.setText("长期");
        ViewBuilder.add(idValidRow, new BasePayInfoTipImageView(context), CERTIFICATE_INFO_TIP);
        ViewBuilder.add(idValidRow, new IDInfoImageView(context), ID_TIME_INFO_IMAGE);
        LinearLayout validRow = ViewBuilder.add(full, ViewBuilder.row(context), VALID_TIME_ROW);
        validRow.setVisibility(View.GONE);
        ViewBuilder.add(validRow, ViewBuilder.label(context, "有效期"), 0);
        ViewBuilder.addFill(validRow, new ValidTimeTextView(context), VALID_TIME_TEXT);
        ViewBuilder.add(validRow, new ValidTimeStateImageView(context), VALID_TIME_STATE_IMAGE);
        LinearLayout cvvRow = ViewBuilder.add(full, ViewBuilder.row(context), CVV_ROW);
        cvvRow.setVisibility(View.GONE);
        ViewBuilder.add(cvvRow, ViewBuilder.label(context, "CVV2"), 0);
        ViewBuilder.addFill(cvvRow, new CVVEdit(context), CVV_EDIT);
        ViewBuilder.add(cvvRow, new CVVStateImageView(context), CVV_STATE_IMAGE);
        LinearLayout phoneRow = ViewBuilder.add(full, ViewBuilder.row(context), ROW_6);
        ViewBuilder.add(phoneRow, ViewBuilder.label(context, "手机号"), 0);
        ViewBuilder.addFill(phoneRow, new PhoneNumberEdit(context), PHONE_EDIT);
        ViewBuilder.add(phoneRow, new PhoneStateImageView(context), PHONE_STATE_IMAGE).setVisibility(View.GONE);
        // The mobile hint sits inside the hidden column and is also hidden itself.
        ViewBuilder.add(full, new TextView(context), MOBILE_HINT_TEXT).setVisibility(View.GONE);

        // SMS code and pay
        LinearLayout top = ViewBuilder.add(content, ViewBuilder.column(context), TOP_PART_LAYOUT);
        // The SMS code row, its send button and both help texts live in this column, which starts
        // hidden.
        top.setVisibility(View.GONE);
        LinearLayout smsRow = ViewBuilder.add(top, ViewBuilder.row(context), 0);
        ViewBuilder.addFill(smsRow, new CAPTCHAEdit(context), SMS_CODE_EDIT);
        Button send = ViewBuilder.add(smsRow, ViewBuilder.button(context, "获取验证码"), BIND_CARD_BUTTON);
        // The get-code button starts disabled.
        send.setEnabled(false);
        HelpTextView help = ViewBuilder.add(top, new HelpTextView(context), HELP_TEXT);
        // HELP_TEXT starts hidden, while HELP_TIP_TEXT below is left visible. Both are out of
        // sight while this column is GONE.
        help.setVisibility(View.GONE);
        ViewBuilder.add(top, new TextView(context), HELP_TIP_TEXT);
        // The agreement text is added to the content column, outside the hidden SMS section, so it
        // is visible from the start.
        ViewBuilder.add(content, new TextView(context), AGREEMENT_TEXT);
        // The confirm pay button also sits outside that section, so it is visible from the start
        // but disabled.
        ViewBuilder.add(content, ViewBuilder.button(context, "确认支付"), USER_NAME_AUTH_BUTTON).setEnabled(false);
    }
}
