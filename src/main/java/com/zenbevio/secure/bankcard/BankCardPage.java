/*
 * Drives a card-binding form: the user enters a card number, the page matches it against a bank
 * list and a remote lookup, shows only the fields that bank needs, checks them, and submits them
 * through CardSignTask. onCreate must run first, because it loads payInfo, basicInfo and
 * payRequest, which bindViews and the handlers read; it then binds views and listeners and creates
 * the SMS timer. KbdStateListener calls onBankNoChanged when the keyboard hides, and a match
 * reaches showBankDetails, which shows rows according to bank_para flags. Values prefilled in
 * payRequest take priority over typed ones and are shown masked and locked. payMode, selectedBank,
 * cardLength and the saved unmasked name and ID are shared state that validation and submission
 * read.
 */
package com.zenbevio.secure.bankcard;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbevio.secure.activity.BaseActivity;
import com.zenbevio.secure.model.BankItem;
import com.zenbevio.secure.model.BasicInfo;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.model.SignCardMode;
import com.zenbevio.secure.task.AsyncTaskBase;
import com.zenbevio.secure.res.Constants2;
import com.zenbevio.secure.util.BankListUtils;
import com.zenbevio.secure.util.CommonUtils;
import com.talnono.znm.util.IdcardValidator;
import com.zenbevio.secure.util.InputValidator;
import com.zenbevio.secure.util.KeyboardUtils;
import com.zenbevio.secure.util.PayInfoHolder;
import com.zenbevio.secure.widget.HelpTextView;
import com.zenbevio.secure.widget.InputSmsEditText;
import com.zenbevio.secure.widget.SendSmsTimeCount;
import com.zenbevio.secure.widget.ValidTimeTextView;
import com.zenbevio.secure.widget.dialog.BaseDialog;
import com.zenbevio.secure.widget.dialog.IDCardTypeSelectDialog;
import com.zenbevio.secure.widget.dialog.MessageDialog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as the click listener for each button and icon registered in bindListeners, and onClick
 * tells them apart by object identity.
 */
public class BankCardPage extends com.zenbevio.secure.bankcard.ActivityProxyBase implements View.OnClickListener {
    private HelpTextView helpText;
    private com.zenbevio.secure.ui.KeyboardLayout keyboardLayout;
    private View bankInfoView;
    private TextView bankNameText;
    private ImageView introIcon;
    private ImageView serviceIconOne;
    private ImageView serviceIconTwo;
    private ImageView bankHintIcon;
    /**
     * These fields are package-private, so the watchers and callbacks in this package that receive
     * the page can reach them.
     */
    EditText cardNoEdit;
    EditText accountNameEdit;
    EditText idNoEdit;
    EditText cvv2Edit;
    EditText mobileEdit;
    InputSmsEditText smsEdit;
    ValidTimeTextView validTimeView;
    Button confirmButton;
    private Button sendSmsButton;
    private LinearLayout fieldContainer;
    private LinearLayout bottomContainer;
    private View accountNameLayout;
    View expiryLayout;
    View cvv2Layout;
    private View dividerLayout;
    private View tipLayout;
    private View idTypeLayout;
    private TextView descText;
    TextView idTypeLabelText;
    /**
     * Stays null until onCreate. submitCard starts it and queryCardInfo finishes it, and
     * updateConfirmButton enables confirm only once it has finished.
     */
    SendSmsTimeCount smsTimer = null;
    private final Calendar calendar = Calendar.getInstance();
    /**
     * The candidate banks that onBankNoChanged and showBankFromList search; showBankFromList
     * treats null like an empty list.
     */
    List bankList = null;
    /**
     * When true, an unmatched card number leaves the form as it is, and validateInput skips the
     * bank card-length check.
     */
    boolean allowUnknownBank = false;
    /**
     * Holds the unmasked prefilled name and ID from payRequest. The fields show masked copies, and
     * validateInput puts the real value back while the field still shows that mask.
     */
    private String savedAcctName = "";
    private String savedIdNo = "";
    /**
     * The value "1" marks the alternate field layout. showBankDetails, hideBankFields and
     * clearBankFields return it to "0", and showBankDetails first restores the default field
     * order.
     */
    private String payMode = "0";
    /**
     * The lookup started by requestBankInfo. Its cardNo lets a repeated request for the same
     * prefix be skipped.
     */
    com.zenbevio.secure.task.CardNoCheckTask pendingRequest = null;
    /**
     * The prefix that requestBankInfo compares to skip a repeated lookup. queryCardInfo clears it
     * when the number drops below ten digits, so that prefix is looked up again.
     */
    String lastQueryNo = "";
    /**
     * The ID type sent with the card. Only "0" has its number checked by IdcardValidator in
     * validateInput.
     */
    String idType = "0";
    Dialog dialog = null;
    private List tempList = null;
    BaseDialog currentDialog;
    private TextView idTypeValueText;
    private TextView agreementText;
    PayInfo payInfo;
    private BasicInfo basicInfo;
    PayRequest payRequest;
    private SignCardMode signCardMode;
    BankItem selectedBank;
    /**
     * The expected digit count of the matched bank, kept as text. When it is set, validateInput
     * requires exactly that many digits.
     */
    String cardLength;
    Handler handler = new PageHandler(this);

    /**
     * Shows the bank row with its name and card type label only. Unlike showBankDetails, it
     * reveals no input rows.
     */
    private void showBankItem(final BankItem bankItem) {
        this.bankInfoView.setVisibility(View.VISIBLE);
        String cardType = bankItem.getCardTypeString();
        this.bankNameText.setText(bankItem.bankname + "  " + cardType);
    }

    /**
     * Starts the SMS countdown before sending, which keeps confirm disabled in updateConfirmButton
     * until the timer finishes. When filling selectedBank, prefilled payRequest values take
     * priority over field text; if no bank matched, the task receives null. The task arguments are
     * positional: SMS code, mobile, expiry, CVV2 and oid_userno. An empty smsCode, as the confirm
     * button sends, makes CardSignTask store no pay result.
     */
    private void submitCard(String smsCode, String paymentMode) {
        this.smsTimer.start();
        String validTime = this.validTimeView.getValidString();
        if (this.selectedBank != null) {
            this.selectedBank.acct_name = CommonUtils.isEmpty(this.payRequest.acct_name) ? this.accountNameEdit.getText().toString().trim() : this.payRequest.acct_name;
            this.selectedBank.id_no = CommonUtils.isEmpty(this.payRequest.id_no) ? this.idNoEdit.getText().toString().trim() : this.payRequest.id_no;
            // Strips the grouping spaces, e.g. "6222 0212 3456 7890" becomes "6222021234567890".
            this.selectedBank.card_no = CommonUtils.isEmpty(this.payRequest.bank_no) ? this.cardNoEdit.getText().toString().replace(" ", "").trim() : this.payRequest.bank_no;
            this.selectedBank.id_type = this.idType;
        }

        new CardSignTask(this, this.activity, this.payInfo, paymentMode, this.selectedBank, smsCode).executeTask(
                new String[]{
                        smsCode,
                        this.mobileEdit.getText().toString().replace(" ", ""),
                        validTime,
                        this.cvv2Edit.getText().toString().replace(" ", ""),
                        this.payRequest.oid_userno
                }
        );
    }

    /**
     * Reveals the rows for the matched bank. cardType "1" gets the debit label and any other value
     * the credit label. Example: bankPara "0100011" shows the account name, CVV2 and expiry rows,
     * while "01" shows only the account name, because the length checks fail for the later
     * positions.
     */
    final void showBankDetails(String cardType, String bankPara, String bankName, Map idTypeList) {
        // Leaving the alternate layout, so the default field order is rebuilt before the
        // visibilities below are set.
        if (this.payMode.equals("1")) {
            this.restoreFieldLayout();
            this.payMode = "0";
        }

        // Any earlier SMS code belongs to the previous card, so it is cleared.
        this.smsEdit.setText("");
        this.bankInfoView.setVisibility(View.VISIBLE);
        String cardTypeName = cardType.equals("1") ? Constants2.Strings.DEBIT_CARD : Constants2.Strings.CREDIT_CARD;
        this.bankNameText.setText(bankName + "  " + cardTypeName);
        this.fieldContainer.setVisibility(View.VISIBLE);
        this.bottomContainer.setVisibility(View.VISIBLE);
        // The ID type picker is hidden when the bank offers at most one type or an ID number is
        // prefilled; a null list with no prefilled ID still shows the picker.
        if ((idTypeList != null && idTypeList.size() <= 1) || !CommonUtils.isEmpty(this.payRequest.id_no)) {
            this.idTypeLayout.setVisibility(View.GONE);
            this.idTypeValueText.setText(Constants2.Strings.ID_CARD);
        } else {
            this.idTypeLayout.setVisibility(View.VISIBLE);
            this.idTypeValueText.setText(Constants2.Strings.SELECT_ID_TYPE);
            ViewGroup.LayoutParams params = this.idTypeValueText.getLayoutParams();
            params.width = CommonUtils.getDimenPx(this.activity, Constants2.Dimens.ID_TYPE_TEXT_WIDTH) + 20;
            this.idTypeValueText.setLayoutParams(params);
        }

        // bank_para flags: position 1 = account name, 5 = CVV2, 6 = expiry date
        if ((bankPara != null && bankPara.length() >= 2 && bankPara.charAt(1) == '1') || !CommonUtils.isEmpty(this.payRequest.acct_name)) {
            this.accountNameLayout.setVisibility(View.VISIBLE);
        } else {
            this.accountNameLayout.setVisibility(View.GONE);
        }

        if (bankPara != null && bankPara.length() >= 6 && bankPara.charAt(5) == '1') {
            this.cvv2Layout.setVisibility(View.VISIBLE);
        } else {
            this.cvv2Layout.setVisibility(View.GONE);
        }

        if (bankPara != null && bankPara.length() >= 7 && bankPara.charAt(6) == '1') {
            this.expiryLayout.setVisibility(View.VISIBLE);
        } else {
            this.expiryLayout.setVisibility(View.GONE);
        }

        if (this.payRequest != null) {
            // Because && short-circuits, the assignment runs only when the name row is visible;
            // otherwise savedAcctName keeps its earlier value. A prefilled name is shown masked,
            // and both the row and the field stop taking focus and key input.
            if (this.accountNameLayout.getVisibility() == View.VISIBLE && !CommonUtils.isEmpty(savedAcctName = payRequest.acct_name)) {
                this.accountNameEdit.setText(CommonUtils.maskName(this.savedAcctName));
                this.accountNameLayout.setOnKeyListener(null);
                this.accountNameLayout.setFocusable(false);
                this.accountNameEdit.setOnKeyListener(null);
                this.accountNameEdit.setFocusable(false);
            }

            // Unlike the name, the ID is masked and locked whenever it was prefilled, whatever the
            // visibility of its row.
            if (!CommonUtils.isEmpty(savedIdNo = payRequest.id_no)) {
                this.idNoEdit.setText(CommonUtils.maskIdNo(this.savedIdNo));
                this.idNoEdit.setOnKeyListener(null);
                this.idNoEdit.setFocusable(false);
            }
        }

        this.handler.obtainMessage(1).sendToTarget();
    }

    /**
     * Dismisses the previous dialog first, so this.dialog refers only to the one that is open. The
     * message falls back to empty when ret_msg is absent, and the whole response goes to the
     * confirm callback.
     */
    void showMessage(JSONObject json) {
        CommonUtils.dismissDialog(this.dialog);
        String message = json.optString("ret_msg", "");
        this.dialog = MessageDialog.show(activity, message, new ErrorConfirmCallback(this, json), new ErrorCancelCallback(this));
    }

    /**
     * Reads binaryString as flags by position, where '1' (char code 49) reveals a help icon:
     * position 0 is the intro icon, positions 1 and 3 are the service icons, and position 4 is the
     * bank hint; position 2 is not read. Example: "10001" shows the intro and bank hint icons. A
     * non-empty string needs at least five characters or charAt throws. Icons are only ever made
     * visible here, never hidden.
     */
    void showHelpIcons(String binaryString) {
        if (CommonUtils.isEmpty(binaryString)) {
            return;
        }

        Drawable helpIcon = CommonUtils.getDrawable(this.activity, "ll_help_hint");
        if (binaryString.charAt(0) == 49) {
            this.introIcon.setVisibility(View.VISIBLE);
            this.introIcon.setImageDrawable(helpIcon);
        }

        if (binaryString.charAt(1) == 49) {
            this.serviceIconOne.setVisibility(View.VISIBLE);
            this.serviceIconOne.setImageDrawable(helpIcon);
        }

        if (binaryString.charAt(3) == 49) {
            this.serviceIconTwo.setVisibility(View.VISIBLE);
            this.serviceIconTwo.setImageDrawable(helpIcon);
        }

        if (binaryString.charAt(4) == 49) {
            this.bankHintIcon.setVisibility(View.VISIBLE);
            this.bankHintIcon.setImageDrawable(helpIcon);
            this.bankHintIcon.setOnClickListener(this);
        }
        // The help text is shown for any non-empty string, even one that contains no '1'.
        this.helpText.setVisibility(View.VISIBLE);
    }

    /**
     * Looks up the extra flag string for the selected bank in basicInfo.mAddParams, using bankcode
     * followed by cardtype as the key; e.g. "B01" and "2" give "B012". Returns false when
     * basicInfo, the bank, the map or the key is missing, or when the string has fewer than seven
     * characters, so indexes 0 to 6 are in range whenever it is read.
     */
    final boolean isFlagSet(int index) {
        if (this.basicInfo != null && this.selectedBank != null) {
            Map mAddParams = basicInfo.mAddParams;
            if (mAddParams == null) {
                return false;
            }

            String flags = (String) mAddParams.get(selectedBank.bankcode + selectedBank.cardtype);
            if (flags != null && flags.length() >= 7 && flags.charAt(index) == '1') {
                return true;
            }
        }
        return false;
    }

    /**
     * Must run after onCreate has set payRequest and basicInfo, because it reads pay_product and
     * passes basicInfo to the help text. The help text receives the value currentDialog has at
     * this moment, and later reassignments in onClick do not reach it.
     */
    private void bindViews() {
        this.keyboardLayout = (com.zenbevio.secure.ui.KeyboardLayout) this.findViewById(Constants2.ViewIds.KEYBOARD_LAYOUT);
        this.bankInfoView = this.findViewById(Constants2.ViewIds.BANK_INFO);
        this.fieldContainer = (LinearLayout) this.findViewById(Constants2.ViewIds.FIELD_CONTAINER);
        this.bottomContainer = (LinearLayout) this.findViewById(Constants2.ViewIds.BOTTOM_CONTAINER);
        this.accountNameLayout = this.findViewById(Constants2.ViewIds.ACCOUNT_NAME_LAYOUT);
        this.expiryLayout =  this.findViewById(Constants2.ViewIds.EXPIRY_LAYOUT);
        this.cvv2Layout =  this.findViewById(Constants2.ViewIds.CVV2_LAYOUT);
        this.dividerLayout =  this.findViewById(Constants2.ViewIds.DIVIDER_LAYOUT);
        this.tipLayout =  this.findViewById(Constants2.ViewIds.TIP_LAYOUT);
        this.agreementText = (TextView) this.findViewById(Constants2.ViewIds.AGREEMENT_TEXT);
        this.descText = (TextView) this.findViewById(Constants2.ViewIds.DESC_TEXT);

        // pay_product values "1", "6" and "7" get the product agreement text; any other value gets
        // the general one.
        SpannableString spannable = new SpannableString(
                !this.payRequest.pay_product.equals("1") && !this.payRequest.pay_product.equals("6") && !this.payRequest.pay_product.equals("7")
                        ? Constants2.Strings.AGREEMENT_GENERAL : Constants2.Strings.AGREEMENT_PRODUCT
        );
        // Colours the text from index 2 to the end, so the first two characters keep the default
        // colour.
        spannable.setSpan(new ForegroundColorSpan(CommonUtils.getColor(this.activity, "ll_stand_blue_color")), 2, spannable.length(), 33);
        this.agreementText.setText(spannable);
        this.validTimeView = (ValidTimeTextView) this.findViewById(Constants2.ViewIds.VALID_TIME);
        this.validTimeView.setProxy(this);
        this.validTimeView.setValidTime(2000, 1);
        this.bankNameText = (TextView) this.findViewById(Constants2.ViewIds.BANK_NAME_TEXT);
        this.introIcon = (ImageView) this.findViewById(Constants2.ViewIds.INTRO_ICON);
        this.serviceIconOne = (ImageView) this.findViewById(Constants2.ViewIds.SERVICE_ICON_ONE);
        this.serviceIconTwo = (ImageView) this.findViewById(Constants2.ViewIds.SERVICE_ICON_TWO);
        this.bankHintIcon = (ImageView) this.findViewById(Constants2.ViewIds.BANK_HINT_ICON);
        this.cardNoEdit = (EditText) this.findViewById(Constants2.ViewIds.CARD_NO_EDIT);
        this.accountNameEdit = (EditText) this.findViewById(Constants2.ViewIds.ACCOUNT_NAME_EDIT);
        this.idNoEdit = (EditText) this.findViewById(Constants2.ViewIds.ID_NO_EDIT);
        this.cvv2Edit = (EditText) this.findViewById(Constants2.ViewIds.CVV2_EDIT);
        this.mobileEdit = (EditText) this.findViewById(Constants2.ViewIds.MOBILE_EDIT);
        this.smsEdit = (InputSmsEditText) this.findViewById(Constants2.ViewIds.SMS_EDIT);
        this.confirmButton = (Button) this.findViewById(Constants2.ViewIds.CONFIRM_BUTTON);
        this.sendSmsButton = (Button) this.findViewById(Constants2.ViewIds.SEND_SMS_BUTTON);
        this.helpText = (HelpTextView) this.findViewById(Constants2.ViewIds.HELP_TEXT);
        this.helpText.setProxy(this);
        this.helpText.setBasicInfo(BankCardPage.this.basicInfo);
        this.helpText.setBaseDialog(this.currentDialog);
        this.idTypeLayout = this.findViewById(Constants2.ViewIds.ID_TYPE_LAYOUT);
        this.idTypeLabelText = (TextView) this.findViewById(Constants2.ViewIds.ID_TYPE_LABEL);
        this.idTypeValueText = (TextView) this.findViewById(Constants2.ViewIds.ID_TYPE_VALUE);
        // creditTimeIcon and cvv2Icon are declared further down the class but are bound here with
        // the other views.
        this.creditTimeIcon = (ImageView) this.findViewById(Constants2.ViewIds.CREDIT_TIME_ICON);
        this.cvv2Icon = (ImageView) this.findViewById(Constants2.ViewIds.CVV2_ICON);
    }

    /**
     * Needs every view from bindViews to be non-null, so it must run after bindViews.
     */
    private void bindListeners() {
        this.keyboardLayout.setOnkbdStateListener(new KbdStateListener(this));
        this.cardNoEdit.addTextChangedListener(new CardNoWatcher(this));
        this.cardNoEdit.setOnEditorActionListener(new CardNoEditorActionListener(this));
        this.accountNameEdit.addTextChangedListener(new AccountNameWatcher(this));
        this.idNoEdit.addTextChangedListener(new IdNoWatcher(this));
        this.cvv2Edit.addTextChangedListener(new CvvWatcher(this));
        this.mobileEdit.addTextChangedListener(new MobileWatcher(this));
        this.smsEdit.addTextChangedListener(new SmsWatcher(this));
        // The SMS code gets a numeric keyboard.
        this.smsEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        this.agreementText.setOnClickListener(this);
        this.confirmButton.setOnClickListener(this);
        this.sendSmsButton.setOnClickListener(this);
        this.introIcon.setOnClickListener(this);
        this.serviceIconOne.setOnClickListener(this);
        this.serviceIconTwo.setOnClickListener(this);
        this.bankHintIcon.setOnClickListener(this);
        this.idTypeLayout.setOnClickListener(this);
        this.creditTimeIcon.setOnClickListener(this);
        this.cvv2Icon.setOnClickListener(this);
    }

    /**
     * A prefilled bank_no takes priority over typed digits. selectedBank is overwritten with the
     * lookup result, so a miss leaves it null. On a match, the detail rows are shown and
     * cardLength is kept for validateInput. On a miss with unknown banks disallowed, a toast
     * appears: with ten or more digits the list's best guess is still shown and the inputs are
     * cleared; with fewer digits the bank row is hidden as well. An empty number changes nothing.
     */
    final void onBankNoChanged() {
        String cardno = !CommonUtils.isEmpty(this.payRequest.bank_no) ? this.payRequest.bank_no : this.cardNoEdit.getText().toString().replace(" ", "");
        if (cardno != null && cardno.length() > 0) {
            BankItem bankItem = BankListUtils.findBankItem(this.bankList, cardno);
            this.selectedBank = bankItem;
            if (bankItem != null) {
                this.showBankDetails(this.selectedBank.cardtype, this.selectedBank.bank_para, this.selectedBank.bankname, this.selectedBank.idtype_list);
                this.cardLength = this.selectedBank.cardlength;
                return;
            }

            if (!this.allowUnknownBank) {
                Toast.makeText(this.activity, Constants2.Strings.UNSUPPORTED_CARD, Toast.LENGTH_LONG).show();
                if (cardno.length() >= 10) {
                    this.showBankFromList();
                    this.clearBankFields();
                    return;
                }

                this.hideBankFields();
            }
        }

    }

    /**
     * Hides the bank row as well as every input group, and resets CVV2, the description and
     * payMode.
     */
    private void hideBankFields() {
        this.bankInfoView.setVisibility(View.GONE);
        this.accountNameLayout.setVisibility(View.GONE);
        this.fieldContainer.setVisibility(View.GONE);
        this.bottomContainer.setVisibility(View.GONE);
        this.cvv2Edit.setText("");
        this.descText.setText("");
        this.descText.setVisibility(View.GONE);
        this.payMode = "0";
    }

    /**
     * Does the same as hideBankFields but leaves the bank row visible, so the name that
     * showBankFromList put up stays.
     */
    private void clearBankFields() {
        this.accountNameLayout.setVisibility(View.GONE);
        this.fieldContainer.setVisibility(View.GONE);
        this.bottomContainer.setVisibility(View.GONE);
        this.cvv2Edit.setText("");
        this.descText.setText("");
        this.descText.setVisibility(View.GONE);
        this.payMode = "0";
    }

    /**
     * Shows a bank guess for an unmatched number. A single item is shown with its card type.
     * Several items from one bank with one card type show the first with its type. Several items
     * from one bank with mixed types show only the bank name. Items from different banks, or a
     * null or empty list, change nothing.
     */
    final void showBankFromList() {
        if (this.bankList != null) {
            int size = this.bankList.size();
            if (size > 0) {
                BankItem first = (BankItem) this.bankList.get(0);
                if (1 != size) {
                    if (!BankListUtils.isSameBank(this.bankList)) {
                        return;
                    }
                    if (!BankListUtils.isSameCardType(this.bankList)) {
                        this.bankInfoView.setVisibility(View.VISIBLE);
                        this.bankNameText.setText(first.bankname);
                        return;
                    }
                }
                this.showBankItem(first);
            }
        }

    }

    /**
     * Rebuilds the container in a fixed order: account name, divider, expiry, CVV2, tip,
     * description. Clearing it first keeps each child attached once. The input rows and the
     * description are then hidden so showBankDetails can reveal only what the bank needs; the
     * divider and tip keep their visibility. A null container skips the rebuild, but the hiding
     * still runs.
     */
    private void restoreFieldLayout() {
        if (this.fieldContainer != null) {
            this.fieldContainer.removeAllViews();
            this.fieldContainer.addView(this.accountNameLayout);
            this.fieldContainer.addView(this.dividerLayout);
            this.fieldContainer.addView(this.expiryLayout);
            this.fieldContainer.addView(this.cvv2Layout);
            this.fieldContainer.addView(this.tipLayout);
            this.fieldContainer.addView(this.descText);
        }

        this.accountNameLayout.setVisibility(View.GONE);
        this.expiryLayout.setVisibility(View.GONE);
        this.cvv2Layout.setVisibility(View.GONE);
        this.descText.setVisibility(View.GONE);
    }

    /**
     * Returns at most the first ten digits; e.g. "6222 0212 3456 7890" gives "6222021234". A
     * shorter number is returned whole, and only typed digits have their spaces removed.
     */
    final String getBinPrefix() {
        String cardNo = !CommonUtils.isEmpty(this.payRequest.bank_no) ? this.payRequest.bank_no : this.cardNoEdit.getText().toString().replace(" ", "");
        if (cardNo.length() >= 10) {
            cardNo = cardNo.substring(0, 10);
        }

        return cardNo;
    }

    /**
     * Checks in this order: account name, CVV2, card length, ID number, phone. It stops at the
     * first failure with a toast, except an empty CVV2, which fails with no toast. The text of a
     * hidden name or CVV2 row is cleared rather than checked; visibility 0 is View.VISIBLE.
     */
    private boolean validateInput() {
        int cardNoLength = this.cardNoEdit.getText().toString().replace(" ", "").length();
        // If the field still shows the mask of the saved name, the user has not edited it, so the
        // real saved name is checked instead of the masked text.
        String acctName = CommonUtils.maskName(this.savedAcctName).equals(this.accountNameEdit.getText().toString().replace(" ", "")) ? this.savedAcctName : this.accountNameEdit.getText().toString().replace(" ", "");
        // The ID works the same way, but the comparison ignores case.
        String idNo = CommonUtils.maskIdNo(this.savedIdNo).equalsIgnoreCase(this.idNoEdit.getText().toString().replace(" ", "")) ? this.savedIdNo : this.idNoEdit.getText().toString().replace(" ", "");
        String mobile = this.mobileEdit.getText().toString().replace(" ", "");
        String cvv2 = this.cvv2Edit.getText().toString().replace(" ", "");
        if (this.accountNameLayout.getVisibility() == 0) {
            if (!InputValidator.isValidName(acctName)) {
                CommonUtils.showToast(this.activity, Constants2.Strings.INVALID_NAME, Toast.LENGTH_SHORT);
                return false;
            }
        } else {
            this.accountNameEdit.setText("");
        }

        if (this.cvv2Layout.getVisibility() == 0) {
            if (CommonUtils.isEmpty(cvv2)) {
                return false;
            }

            if (cvv2.length() != 3) {
                CommonUtils.showToast(this.activity, Constants2.Strings.INVALID_CVV2, Toast.LENGTH_SHORT);
                return false;
            }
        } else {
            this.cvv2Edit.setText("");
        }

        // The card number must have 14 to 19 digits and, unless unknown banks are allowed or no
        // length is known, exactly cardLength digits. Example: with cardLength "16", 19 digits
        // fail with the invalid-card toast even though 19 is in range.
        if (cardNoLength >= 14 && cardNoLength <= 19 && (this.allowUnknownBank || CommonUtils.isEmpty(this.cardLength) || cardNoLength == Integer.valueOf(this.cardLength).intValue())) {
            // Only ID type "0" goes through IdcardValidator; other types go straight to the phone
            // check.
            if (this.idType.equals("0") && !IdcardValidator.isValidateIdcard(idNo)) {
                CommonUtils.showToast(this.activity, Constants2.Strings.INVALID_ID_NO, Toast.LENGTH_SHORT);
                return false;
            } else if (!InputValidator.isValidPhone(mobile)) {
                CommonUtils.showToast(this.activity, Constants2.Strings.INVALID_PHONE, Toast.LENGTH_SHORT);
                return false;
            } else {
                return true;
            }
        } else {

            CommonUtils.showToast(this.activity, Constants2.Strings.INVALID_CARD_NO, Toast.LENGTH_SHORT);
            return false;
        }
    }

    /**
     * Enables the SMS submit button only when validateInput passes and an SMS code is entered.
     * validateInput shows toasts and clears hidden rows, so any call here can show a toast.
     */
    final void updateSendButton() {
        String smsCode = this.smsEdit.getText().toString().replace(" ", "");
        if (this.validateInput() && !CommonUtils.isEmpty(smsCode)) {
            this.sendSmsButton.setEnabled(true);
        } else {
            this.sendSmsButton.setEnabled(false);
        }
    }

    /**
     * While the SMS timer runs, the button ends up disabled. Once it has finished, ID and mobile
     * are always required, plus name and CVV2 when their rows are VISIBLE. Raw field text is
     * tested, so a masked prefilled value counts as filled; only presence is checked here, and
     * format is checked by validateInput on click.
     */
    final void updateConfirmButton() {
        String acctName = this.accountNameEdit.getText().toString().replace(" ", "");
        String idNo = this.idNoEdit.getText().toString().replace(" ", "");
        String mobile = this.mobileEdit.getText().toString().replace(" ", "");
        String cvv2 = this.cvv2Edit.getText().toString().replace(" ", "");
        if (this.smsTimer.isFinish()) {
            if (this.accountNameLayout.getVisibility() == View.VISIBLE && this.cvv2Layout.getVisibility() == View.VISIBLE) {
                if (!CommonUtils.isEmpty(acctName) && !CommonUtils.isEmpty(idNo) && !CommonUtils.isEmpty(mobile) && !CommonUtils.isEmpty(cvv2)) {
                    this.confirmButton.setEnabled(true);
                    return;
                }
            } else if (this.accountNameLayout.getVisibility() == View.VISIBLE && this.cvv2Layout.getVisibility() == View.GONE) {
                if (!CommonUtils.isEmpty(acctName) && !CommonUtils.isEmpty(idNo) && !CommonUtils.isEmpty(mobile)) {
                    this.confirmButton.setEnabled(true);
                    return;
                }
            } else if (this.accountNameLayout.getVisibility() == View.GONE && this.cvv2Layout.getVisibility() == View.VISIBLE) {
                if (!CommonUtils.isEmpty(idNo) && !CommonUtils.isEmpty(mobile) && !CommonUtils.isEmpty(cvv2)) {
                    this.confirmButton.setEnabled(true);
                    return;
                }
            } else {
                // Returns without touching the button when a row is INVISIBLE; only the case where
                // both rows are GONE goes on to check ID and mobile.
                if (this.accountNameLayout.getVisibility() != View.GONE || this.cvv2Layout.getVisibility() != View.GONE) {
                    return;
                }
                if (!CommonUtils.isEmpty(idNo) && !CommonUtils.isEmpty(mobile)) {
                    this.confirmButton.setEnabled(true);
                    return;
                }
            }
        }

        this.confirmButton.setEnabled(false);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Order matters: payInfo is fetched from PayInfoHolder by the activity's key, the models it
     * holds are read before bindViews uses them, and views are bound before their listeners.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.payInfo = PayInfoHolder.getPayInfo(this.activity.payInfoKey);
        this.basicInfo = this.payInfo.getBasicInfo();
        this.payRequest = this.payInfo.getPayRequest();
        this.signCardMode = this.payInfo.getmSignCardMode();
        this.setContentView(new com.zenbevio.secure.ui.KeyboardLayout(this.activity));
        this.bindViews();
        this.bindListeners();
        // The timer gets timeTickListener, which the field initializer created when the page was
        // constructed.
        this.smsTimer = SendSmsTimeCount.getTimeCount(4);
        this.smsTimer.setTimeTickListener(this.timeTickListener);
    }

    /**
     * Starts a remote bank lookup for a prefix, unless the held request already has that prefix or
     * lastQueryNo equals it. A lookup for another prefix is cancelled first, so only the latest
     * one remains. Example: once "6222021234" is sent, later digits that keep the same prefix send
     * nothing more while that request is held.
     */
    public void requestBankInfo(String cardPrefix) {
        if (this.pendingRequest == null || !this.pendingRequest.cardNo.equals(cardPrefix)) {
            if (!this.lastQueryNo.equals(cardPrefix)) {
                if (this.pendingRequest != null) {
                    this.pendingRequest.cancelTask(true);
                    this.pendingRequest = null;
                }

                this.pendingRequest = new SignCardTask(this, this.activity, this.payInfo, 0);
                this.pendingRequest.executeTask(new String[]{cardPrefix, "1"});
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onPause() {
    }

    /**
     * A prefilled bank_no is shown grouped by formatCardNo and locked against focus and key input;
     * the lookup paths read payRequest.bank_no directly.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        if (!CommonUtils.isEmpty(this.payRequest.bank_no)) {
            this.cardNoEdit.setText(CommonUtils.formatCardNo(this.payRequest.bank_no));
            this.cardNoEdit.setOnKeyListener(null);
            this.cardNoEdit.setFocusable(false);
        }

    }

    /**
     * Closes any help dialog that onClick left open.
     */
    @Override
    public void onDestroy() {
        CommonUtils.dismissDialog(this.currentDialog);
    }

    /**
     * Chooses where the soft keyboard goes: to the SMS field when the CVV2 row is visible and
     * extra flag 6 is set for the bank, to CVV2 when only the CVV2 row is visible, and to mobile
     * otherwise.
     */
    @Override
    public void showInputKeyboard() {
        KeyboardUtils.showSoftInput(
                this.cvv2Layout.getVisibility() == View.VISIBLE && this.isFlagSet(6) ? this.smsEdit :
                        (this.cvv2Layout.getVisibility() == View.VISIBLE ? this.cvv2Edit : this.mobileEdit)
        );
    }

    /**
     * With ten or more digits, it looks up the first ten. In payMode "1" it also redraws the rows
     * from signCardMode, and showBankDetails then rebuilds the layout and sets payMode back to
     * "0". With fewer digits, lastQueryNo is cleared so the same prefix is queried again, and the
     * fields are hidden. In both cases a running countdown is finished, which lets
     * updateConfirmButton enable confirm again.
     */
    protected void queryCardInfo() {
        String cardno = !CommonUtils.isEmpty(this.payRequest.bank_no) ? this.payRequest.bank_no : this.cardNoEdit.getText().toString().replace(" ", "");
        if (cardno.length() >= 10) {
            this.requestBankInfo(cardno.substring(0, 10));
            if (this.payMode.equals("1") && this.signCardMode != null && this.signCardMode.idtype_list != null) {
                this.showBankDetails(this.signCardMode.cardtype, this.signCardMode.bank_para, this.signCardMode.bankname, this.signCardMode.idtype_list);
            }
        } else {
            this.lastQueryNo = "";
            this.hideBankFields();
        }

        if (!this.smsTimer.isFinish()) {
            this.smsTimer.finish();
        }

    }

    private ImageView creditTimeIcon;
    private ImageView cvv2Icon;

    @Override
    public void onClick(View v) {
        // Only the agreement, intro and bank hint branches set intent and reach startActivity;
        // every other branch opens a dialog or returns. Confirm submits with no SMS code, and the
        // SMS button submits only when a code has been typed, using PAYMENT_MODE.
        Intent intent;
        if (v == this.agreementText) {
            intent = new Intent(this.activity, BaseActivity.class);
            intent.putExtra("activity_proxy", "Agreement");
        } else {
            if (v == this.confirmButton) {
                if (this.validateInput()) {
                    this.submitCard("", "");
                }

                return;
            }

            if (v == this.sendSmsButton) {
                String smsCode = this.smsEdit.getText().toString().replace(" ", "");
                if (smsCode.length() > 0) {
                    this.submitCard(smsCode, Constants2.Strings.PAYMENT_MODE);
                }

                return;
            }

            if (v == this.introIcon) {
                intent = new Intent(this.activity, BaseActivity.class);
                intent.putExtra("activity_proxy", "PayIntro");
                // selectedBank may be null here when no bank matched, and it is passed on as it
                // is.
                intent.putExtra("EXTRA_SUPPORT_BANKITEM", this.selectedBank);
            } else if (v != this.serviceIconOne && v != this.serviceIconTwo) {
                if (v == this.bankHintIcon) {
                    intent = new Intent(this.activity, BaseActivity.class);
                    intent.putExtra("activity_proxy", "PayIntro");
                    intent.putExtra("EXTRA_SUPPORT_BANKITEM", this.selectedBank);
                } else {
                    // Builds an n-by-2 array of key and value pairs from idtype_list in the map's
                    // iteration order, and the selection goes to IdTypeSelectCallback.
                    if (v == this.idTypeLayout && this.selectedBank != null && this.selectedBank.idtype_list != null) {
                        Iterator keyIterator = this.selectedBank.idtype_list.keySet().iterator();
                        String[][] idTypeArray = new String[this.selectedBank.idtype_list.size()][2];

                        for (int index = 0; index < this.selectedBank.idtype_list.size(); ++index) {
                            idTypeArray[index][0] = (String) keyIterator.next();
                            idTypeArray[index][1] = (String) this.selectedBank.idtype_list.get(idTypeArray[index][0]);
                        }

                        IDCardTypeSelectDialog selectDialog = new IDCardTypeSelectDialog();
                        selectDialog.setIdtypeArray(idTypeArray);
                        selectDialog.show(this.activity, new IdTypeSelectCallback(this));
                        return;
                    }

                    if (v == this.creditTimeIcon) {
                        CommonUtils.dismissDialog(this.currentDialog);
                        // signCardMode may be null when getmSignCardMode returned none, and then
                        // an empty service phone is used.
                        this.currentDialog = MessageDialog.show(
                                this.activity,
                                String.format(Locale.getDefault(), Constants2.Strings.EXPIRY_HINT, this.signCardMode != null ? this.signCardMode.service_phone : ""),
                                null,
                                new CreditTimeCallback(this),
                                CommonUtils.getDrawable(this.activity, "ll_credit_time")
                        );
                        this.currentDialog.title(Constants2.Strings.EXPIRY_TITLE);
                        return;
                    } else {
                        if (v != this.cvv2Icon) {
                            return;
                        }

                        CommonUtils.dismissDialog(this.currentDialog);
                        this.currentDialog = MessageDialog.show(
                                this.activity,
                                String.format(Locale.getDefault(), Constants2.Strings.CVV2_HINT, this.signCardMode != null ? this.signCardMode.service_phone : ""),
                                null,
                                new Cvv2Callback(this),
                                CommonUtils.getDrawable(this.activity, "ll_credit_cvv2")
                        );
                        this.currentDialog.title(Constants2.Strings.CVV2_TITLE);
                        return;
                    }
                }
            } else {
                // Both service icons open the same service-phone dialog; any open dialog is
                // dismissed first, so currentDialog refers to one dialog at a time.
                CommonUtils.dismissDialog(this.currentDialog);
                this.currentDialog = MessageDialog.show(
                        this.activity,
                        String.format(Locale.getDefault(), Constants2.Strings.SERVICE_PHONE_HINT, this.signCardMode != null ? this.signCardMode.service_phone : ""),
                        null,
                        new ServicePhoneCallback(this)
                );
                this.currentDialog.title(Constants2.Strings.SERVICE_PHONE_TITLE);
                return;
            }
        }

        this.startActivity(intent);
    }

    /**
     * Created at construction, before onCreate passes it to the SMS timer.
     */
    SendSmsTimeCount.OnTimeTick timeTickListener = new TimeTickCallback(this);
}
