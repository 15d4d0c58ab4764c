/*
 * Runs a bank-card payment form. The user types a card number, its first ten digits are looked up,
 * and the matched bank decides which extra rows are shown: account name, card validity time, CVV
 * and ID validity. onCreate loads the PayInfo from PayInfoHolder, builds a CardPayLayout, binds
 * its widgets and hands this object to them through setProxy. Payment takes two steps. First,
 * submitPay validates the form, starts the SMS resend countdown and starts PayCallback to request
 * a code. Then submitBindPay sends the typed code through SignCardCallback. In parallel,
 * recordInput and recordFieldInput collect per-field timing text, which buildRecords wraps into
 * the JSON passed with the code request.
 */
package com.zenbevio.secure.bankcard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbevio.secure.layout.CardPayLayout;
import com.zenbevio.secure.layout.Constants;
import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.BankItem;
import com.zenbevio.secure.model.BasicInfo;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.task.CardNoCheckTask;
import com.zenbevio.secure.util.AgreementHelper;
import com.zenbevio.secure.util.BankListUtils;
import com.zenbevio.secure.util.BankUtils;
import com.zenbevio.secure.util.CommonUtils;
import com.talnono.znm.util.IdcardValidator;
import com.zenbevio.secure.util.InputEvents;
import com.zenbevio.secure.util.InputValidator;
import com.zenbevio.secure.util.KeyboardUtils;
import com.zenbevio.secure.util.PayInfoHolder;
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
import com.zenbevio.secure.widget.SendSmsTimeCount;
import com.zenbevio.secure.widget.SupportBankNumberTextView;
import com.zenbevio.secure.widget.UserNameEdit;
import com.zenbevio.secure.widget.ValidTimeStateImageView;
import com.zenbevio.secure.widget.ValidTimeTextView;
import com.zenbevio.secure.widget.dialog.BaseDialog;
import com.zenbevio.secure.widget.dialog.CompletePayInfoDialog;
import com.zenbevio.secure.widget.dialog.IDCardTypeSelectDialog;
import com.zenbevio.secure.widget.dialog.MessageDialog;
import com.zenbevio.secure.widget.dialog.PaySmsDialog;
import com.zenbevio.secure.widget.dialog.PaySmsDialogPreCard;
import com.zenbevio.secure.widget.dialog.RepaymentDetailDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as click, focus and checkbox listener for its own widgets, so each handler below first
 * tells the source view apart by identity.
 */
public class BankCardPayPage extends ActivityProxyBase implements View.OnClickListener, View.OnFocusChangeListener,
        CompoundButton.OnCheckedChangeListener {

    // 重发时间计数器
    SendSmsTimeCount smsTimerCount = null;

    // 是否通过银行列表
    boolean isFrByBanklist = false;

    PaySmsDialog paySmsDialog = null;

    /**
     * 银行卡类型修改
     */
    private static final String BANKCHANGE_STATE_DOWNGRADE = "1";

    /**
     * bankChangeState starts at this value. resetBankSelection, resetFormOnError and applyBankItem
     * set it back to it. While it holds the downgrade value "1", applyBankItem rebuilds the rows,
     * and both submit methods pass it as the fourth task argument.
     */
    private static final String BANKCHANGE_STATE_DEFAULT = "0";

    // 降级标识的变量
    String bankChangeState = BankCardPayPage.BANKCHANGE_STATE_DEFAULT;

    // 查询银行卡
    CardNoCheckTask cardNoCheckTask = null;

    /**
     * Compared with the ten-digit prefix in queryBankByCardNo to skip repeat lookups. It is
     * emptied when the card number drops below ten digits, so retyping the same prefix queries it
     * again.
     */
    String binNo = "";

    PaySmsDialogPreCard paySmsDialogPreCard = null;

    // 证件类型
    String idTypeStr = "0";

    private TextView mProTypeTagText;

    private TextView agreementView;

    private BankCardNoEdit mCardNoInput;

    private UserNameEdit mUserNameInput;

    private IDNumberEdit mIDNumberInput;

    private ImageView mExpandFlagTagView;

    private IDValidEdit mIDValidInput;

    private LLCheckBox mLongtermCheck;

    private CVVEdit mCvvInput;

    private PhoneNumberEdit mPhoneInput;

    private CAPTCHAEdit mSMSCodeInput;

    private ValidTimeTextView mIDValidTime;

    private ChooseBankCardTextView mChooseBankText;

    private HelpTextView mHelpText;

    private SupportBankNumberTextView mSupportBankNumberText;

    private ChooseBankImageView mChooseBankImageView;

    private BankCardStateImageView mBankCardStateView;

    private IDInfoImageView mIDInfoImageView;

    private IDInfoImageView mIDTimeInfoImageView;

    private PhoneStateImageView mPhoneStateView;

    private ValidTimeStateImageView mValidTimeStateView;

    private CVVStateImageView mCVVStateImageView;

    Button mBindCardButton;

    private Button mUserNameAuthButton;

    /**
     * Bank matched for the current card. applyBankItem sets it, queryBankByCardNo clears it for a
     * new prefix, and buildBankCard and isAddParamFlag read it.
     */
    BankItem selectBank;

    private PayInfo mPayInfo;

    // 登陆信息
    BasicInfo mBasicInfo;

    PayRequest mPayRequest;

    BaseDialog mAlertDialog;

    CompletePayInfoDialog mCompletePayInfoDialog;

    // 银行list
    List mBankItemList = null;

    // 是否手动输入
    boolean bHandInput = false;

    // 对应的银行显示区域
    View mRoot;
    View mBankAcctNoExtView;

    // 帐户名
    private View row_1;

    private View row_3, row_4, row_6, row_7;

    private LinearLayout layout_fullcontent;

    private LinearLayout layout_toppart;

    private LinearLayout layout_repaymentDetailPart;

    private LinearLayout layout_repaymentRight;

    private CardPayLayout mSecureEditHw;

    private TextView mProductName;

    private TextView mMoneyText;

    TextView mMobHint;

    private TextView mRepaymentProductName;

    private TextView mRepaymentMoneyText;

    private TextView mRepaymentHint;

    private TextView mRepaymentPlanLink;

    private RepaymentDetailDialog repaymentParaDialog = null;

    // 保存银行卡信息
    List mRepaymentBankDetail = null;

    /**
     * Null until setListeners creates it. Each entry is a map with the keys input and fk_data,
     * added by recordFieldInput. buildRecords does nothing while it is null.
     */
    private List mRecords = null;

    /**
     * Accumulates flag|elapsed pairs joined by & for the field being typed. recordFieldInput
     * copies it out and empties it.
     */
    private StringBuilder mRecordBuilder = null;

    /**
     * Time in milliseconds of the last focus gain or recorded entry. recordInput subtracts it to
     * get each elapsed value.
     */
    private long recordFocusTime = 0;

    /**
     * True right after a focus gain, so the next recordInput writes no leading & separator.
     */
    private boolean focusRd = false;

    /**
     * Despite its name, this works as a one-shot skip flag. applyBankItem sets it, and the next
     * recordInput call made with isFocus true clears it and records nothing.
     */
    private boolean isDiffAcctName = false;

    /**
     * Real account name from the request. The field shows only its masked form, and validateInfo
     * and buildBankCard swap the real value back while the field still equals that mask.
     */
    private String acctNameDefalut = "";

    /**
     * Real ID number from the request, handled with the same mask swap as the account name.
     */
    private String idNumberDefalut = "";

    /**
     * Rebuilt by buildRecords before each code request. It stays null if mRecords was never
     * created.
     */
    private JSONObject mRiskJsonObj = null;

    private View row_5;

    private View mPayTypeMark_Layout;

    private TextView mPayTypeTagText;

    TextView mHelpTipText;

    boolean isExit = false;

    public boolean isReturn = false;

    // 提交信息
    @Override
    public void onClick(View view) {
        // Views are matched by reference, so each branch fires only for the exact widget
        // registered with this listener in setListeners or assignViews.
        if (view == agreementView) {
            // 显示协议
            AgreementHelper.show(activity, mPayInfo, mRepaymentBankDetail);
        } else if (view == mBindCardButton) {
            submitPay();
        } else if (view == mUserNameAuthButton) {
            submitBindPay();
        } else if (view == mPayTypeMark_Layout) {
            // 证件类型选择
            new IDCardTypeSelectDialog().show(activity, new IdCardTypeListener(this));
        } else if (view == mRepaymentPlanLink) {
            // 查看分期详情。
            if (repaymentParaDialog != null && repaymentParaDialog.isShowing()) {
                // Any plan dialog still showing is closed first, so at most one is on screen
                // before a fresh one is built from mPayRequest.
                repaymentParaDialog.dismiss();
            }
            repaymentParaDialog = new RepaymentDetailDialog(activity, mPayRequest);
            repaymentParaDialog.show();
        } else if (mExpandFlagTagView == view) {
            // Toggles the ID-validity row. While it is hidden, validateInfo empties its field and
            // buildBankCard leaves certificate_validity unset.
            if (row_7.getVisibility() == View.VISIBLE) {
                row_7.setVisibility(View.GONE);
            } else {
                row_7.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false means no key is consumed here.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 6 with RESULT_OK and non-null data is handled. The returned phone
        // number replaces the field, and submitPay runs again, which revalidates the whole form
        // before any request.
        if (requestCode == 6 && resultCode == Activity.RESULT_OK && data != null) {
            String fr_phone = data.getStringExtra("intent_extra_phone_num");
            mPhoneInput.setText(fr_phone);
            submitPay();
        }
    }

    // 初始化
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // PayInfo must be loaded before assignViews, which reads mPayInfo, mBasicInfo and
        // mPayRequest while binding widgets.
        mPayInfo = PayInfoHolder.get(activity.payInfoKey);
        mBasicInfo = mPayInfo.getBasicInfo();
        mPayRequest = mPayInfo.getPayRequest();

        // The view tree is built in code by CardPayLayout, so every findViewById below uses ids
        // from Constants.ViewIds.
        activity.setContentView(new CardPayLayout(activity));

        // 初始化界面资源
        assignViews();

        initPayProduct();

        // 展示商品信息
        initProductInfo();

        // 事件监听
        setListeners();

        // onCardNoChanged and updatePay call isFinish on this counter, so it has to exist before
        // they can run.
        smsTimerCount = SendSmsTimeCount.getTimeCount(4);

        smsTimerCount.setTimeTickListener(timeTickListener);

        // A preset card number is filled and locked in onPostCreate, so the card field takes focus
        // only when the user must type a number.
        if (!isBankCardPreset()) {
            KeyboardUtils.requestFocus(mCardNoInput);
        }
    }

    // 显示初始值
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        if (isBankCardPreset()) {
            // formatBankNo only affects what is displayed. While a card is preset, getBankCardNo
            // keeps reading the raw mPayRequest.bank_no.
            mCardNoInput.setText(CommonUtils.formatBankNo(mPayRequest.bank_no));
            // Removing the key listener and focusability stops the preset number from being
            // edited.
            mCardNoInput.setOnKeyListener(null);
            // 修改焦点
            mCardNoInput.setFocusable(false);
        }
    }

    // 下一步
    final void updateNext() {
        // Enables the confirm button only when validateInfo passes and an SMS code is present.
        // validateInfo can show toasts and empties fields on hidden rows, so calling this has
        // those side effects too.
        String smsCode = mSMSCodeInput.toStringWithoutBlank();

        if (validateInfo() && !CommonUtils.isEmpty(smsCode)) {
            mUserNameAuthButton.setEnabled(true);
        } else {
            mUserNameAuthButton.setEnabled(false);
        }
    }

    // 立即支付
    final void updatePay() {
        // Light check for the pay button: no countdown may be running, the ID number and phone
        // must be non-empty, and visible name and CVV rows must be filled. Full validation happens
        // later in submitPay.
        String phone = mPhoneInput.toStringWithoutBlank();
        String idnumber = mIDNumberInput.toStringWithoutBlank();

        if (smsTimerCount.isFinish() && CommonUtils.isEmpty(idnumber) == false
                && CommonUtils.isEmpty(phone) == false && checkName() && checkCvv()) {
            mBindCardButton.setEnabled(true);
        } else {
            mBindCardButton.setEnabled(false);
        }
    }

    /**
     * A hidden name row always passes. A visible one fails only when the field is empty after
     * blanks are stripped.
     */
    private boolean checkName() {
        if (row_1.getVisibility() == View.VISIBLE &&
                CommonUtils.isEmpty(mUserNameInput.toStringWithoutBlank())) {
            return false;
        }
        return true;
    }

    /**
     * Same rule as checkName, applied to the CVV row.
     */
    private boolean checkCvv() {

        if (row_4.getVisibility() == View.VISIBLE &&
                CommonUtils.isEmpty(mCvvInput.toStringWithoutBlank())) {
            return false;
        }
        return true;
    }

    /**
     * Checks fields in a fixed order and stops at the first failure with a single toast, so the
     * user sees only the earliest problem. Hidden rows are not checked, but their fields are
     * emptied so stale values are not sent.
     */
    private boolean validateInfo() {
        // The length check runs only when the bank came from a list. isBankCardFormat walks
        // mBankItemList, which must then be non-null.
        if (isFrByBanklist && isBankCardFormat(mCardNoInput.toStringWithoutBlank()) == false) {
            CommonUtils.showToast(activity, Constants.Strings.TIP_CARD_NO_INVALID,
                    Toast.LENGTH_SHORT);
            return false;
        }
        String acctname = mUserNameInput.toStringWithoutBlank();
        // The name field starts with the masked default. If it still equals
        // maskAcctName(acctNameDefalut), the unmasked default is validated instead of the mask.
        if (CommonUtils.maskAcctName(acctNameDefalut).equals(acctname)) {
            acctname = acctNameDefalut;
        } else {
            acctname = mUserNameInput.toStringWithoutBlank();
        }

        if (row_1.getVisibility() == View.VISIBLE) {
            // 验证银行帐户名
            if (!InputValidator.isValidAcctName(acctname)) {

                CommonUtils.showToast(activity, Constants.Strings.TIP_ACCT_NAME_INVALID,
                        Toast.LENGTH_SHORT);
                return false;
            }
        } else {
            mUserNameInput.setText("");
        }

        // 验证身份证号,xx证
        String idNumber = CommonUtils.maskIdNo(idNumberDefalut).equalsIgnoreCase(
                mIDNumberInput.toStringWithoutBlank()) ? idNumberDefalut : mIDNumberInput
                .toStringWithoutBlank();
        // The ID number goes through the same mask swap, compared ignoring case. A value that
        // fails IdcardValidator ends validation here.
        if (!IdcardValidator.isValidateIdcard(idNumber)) {
            CommonUtils.showToast(activity, Constants.Strings.TIP_ID_NO_INVALID,
                    Toast.LENGTH_SHORT);
            return false;
        }

        if (row_7.getVisibility() == View.VISIBLE) {
            String dateStr = mIDValidInput.toStringWithoutBlank();

            // An empty ID-validity date is accepted. Only a non-empty value must pass isValidDate.
            if (!CommonUtils.isEmpty(dateStr) && InputValidator.isValidDate(dateStr) == false) {
                CommonUtils.showToast(activity, Constants.Strings.TIP_ID_VALIDITY_INVALID, Toast.LENGTH_SHORT);
                return false;
            }
        } else {
            mIDValidInput.setText("");
        }

        String cvv = mCvvInput.toStringWithoutBlank();
        if (row_4.getVisibility() == View.VISIBLE) {

            // An empty CVV fails without a toast. Any length other than exactly 3 shows
            // TIP_CVV_INVALID.
            if (CommonUtils.isEmpty(cvv)) {
                return false;
            }

            if (cvv.length() != 3) {
                CommonUtils.showToast(activity, Constants.Strings.TIP_CVV_INVALID, Toast.LENGTH_SHORT);
                return false;
            }

        } else {
            mCvvInput.setText("");
        }

        // 手机信息
        boolean ret = InputValidator.isValidPhone(mPhoneInput.toStringWithoutBlank());
        // The phone is checked last, so an invalid phone is reported only after every earlier
        // field has passed.
        if (!ret) {
            CommonUtils.showToast(activity, Constants.Strings.TIP_PHONE_INVALID,
                    Toast.LENGTH_SHORT);
            return false;
        }

        return true;
    }

    /**
     * 银行卡
     */
    private String getBankCardNo() {
        // A preset card from the request takes precedence over the typed field. Null becomes "",
        // so callers can call length() without a null check.
        String bankNo = (isBankCardPreset()) ? mPayRequest.bank_no : mCardNoInput.toStringWithoutBlank();
        return bankNo == null ? "" : bankNo;
    }

    // 查询银行详情，已查询过则不再查询
    private void loadBankDetail(String bankCode) {
        // Returns early once mRepaymentBankDetail is set. queryBankByCardNo nulls it, so a new
        // card prefix allows a fresh load.
        if (mRepaymentBankDetail != null) {
            return;
        }
        new ListCallback(this, activity, null, mPayInfo, bankCode, true).startTask(new String[0]);
    }

    // 提交信息
    private void submitPay() {

        // Nothing starts when validation fails, so the countdown runs only alongside a real
        // request.
        if (!validateInfo()) {
            return;
        }

        // Starting the countdown makes isFinish false, which keeps updatePay from enabling the pay
        // button until the countdown ends or the card number changes.
        smsTimerCount.start();

        BankCard bankCard = buildBankCard();
        mSMSCodeInput.updateSmsInfo(CommonUtils.maskCardNo(bankCard.cardno), mPayInfo
                .getPayRequest().money_order);

        // buildRecords has to run before PayCallback is created, because the callback receives
        // mRiskJsonObj. The task arguments are the password field, two empty slots and
        // bankChangeState.
        buildRecords();
        // 获取短信验证码
        new PayCallback(this, activity, mPayInfo, bankCard, 0, mRiskJsonObj)
                .startTask(new String[]{mPayInfo.getBasicInfo().mod_passwd, "", "", bankChangeState});
    }

    // 银行卡签约
    private void submitBindPay() {
        // Unlike submitPay, this method does not call validateInfo. It rebuilds the card from the
        // current fields and places the typed SMS code in the third task argument.
        String smsCode = mSMSCodeInput.toStringWithoutBlank();
        BankCard bankCard = buildBankCard();

        new SignCardCallback(this, activity, mPayInfo, bankCard, Constants.Strings.SIGN_CARD_MESSAGE, bankCard)
                .startTask(new String[]{mPayInfo.getBasicInfo().mod_passwd, "", smsCode, bankChangeState});
    }

    final boolean isBankCardPreset() {
        // True whenever the request carries a non-empty bank_no. That switches getBankCardNo,
        // onCreate and onPostCreate to the preset path.
        return !CommonUtils.isEmpty(mPayRequest.bank_no);
    }

    final String getBinPrefix() {
        // 银行卡号
        String bankNo = getBankCardNo();
        // Returns the first ten digits, or the whole number when it is shorter. For
        // 1234567890123456 the prefix is 1234567890, and for 12345 it is 12345.
        if (bankNo.length() >= 10) {
            return bankNo.substring(0, 10);
        }

        return bankNo;
    }

    /**
     * Builds the card from the selected bank's card-bin data plus the visible rows. Fields on
     * hidden rows become empty strings, the name falls back to mPayRequest.acct_name when its row
     * is hidden, and masked defaults are swapped for the real values.
     */
    public BankCard buildBankCard() {
        BankCard bankCard = new BankCard();
        // 卡号
        String cardNo = getBankCardNo();

        bankCard.parseCardbinItemInfo(selectBank);
        bankCard.cardno = cardNo;

        // 用户名
        String acctname = mUserNameInput.toStringWithoutBlank();
        // 身份证
        String idnumber = mIDNumberInput.toStringWithoutBlank();

        String phone = mPhoneInput.toStringWithoutBlank();

        String cvv = mCvvInput.toStringWithoutBlank();

        // The validity time from mIDValidTime is sent only while row_3 is shown. Otherwise an
        // empty string is sent.
        if (row_3.getVisibility() == View.VISIBLE) {
            bankCard.validate = mIDValidTime.getValidString();
        } else {
            bankCard.validate = "";

        }

        if (row_4.getVisibility() == View.VISIBLE) {
            bankCard.cvv2 = cvv;
        } else {
            bankCard.cvv2 = "";
        }

        if (row_1.getVisibility() == View.VISIBLE) {
            if (CommonUtils.maskAcctName(acctNameDefalut).equals(acctname)) {
                acctname = acctNameDefalut;
            }

            bankCard.acctname = acctname;
        } else {
            // When the name row is hidden and the request is null, acctname stays unset on the
            // card.
            if (mPayRequest != null) {
                bankCard.acctname = mPayRequest.acct_name;
                acctname = bankCard.acctname;
            }
        }

        if (CommonUtils.maskIdNo(idNumberDefalut).equalsIgnoreCase(idnumber)) {
            idnumber = idNumberDefalut;
        }
        bankCard.idCard = idnumber;
        bankCard.bind_mob = phone;
        bankCard.idtype = idTypeStr;

        if (row_7.getVisibility() == View.VISIBLE) {
            String str = mIDValidInput.toStringWithoutBlank();

            // 长期判断
            if (mLongtermCheck.isEnabled() && mLongtermCheck.isChecked()) {
                str = "99999999";
            }
            if (CommonUtils.isNotEmpty(str)) {
                bankCard.certificate_validity = str;
            }

        }
        return bankCard;
    }

    // 记录信息
    private void buildRecords() {
        // Each call replaces mRiskJsonObj with a new object holding the whole mRecords list under
        // the key records. A JSONException is only printed, leaving the object without that key.
        if (mRecords != null) {
            JSONArray types = new JSONArray(mRecords);
            mRiskJsonObj = new JSONObject();
            try {
                mRiskJsonObj.putOpt("records", types);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 按二进制标识显示需要补充的输入行
     */
    void showRequiredRows(boolean focus, String flags) {
        // flags is a binary string. For "1000110", parseInt gives 70, which has bits 0x40, 4 and 2
        // set and so reveals the name, CVV and validity-time rows. Any character other than 0 or 1
        // makes parseInt throw NumberFormatException.
        if (CommonUtils.isEmpty(flags)) {
            return;
        }
        View focusView = null;
        int flagBits = Integer.parseInt(flags, 2);
        // Only a row that is still GONE is changed. Removing and re-adding it moves it to the end
        // of layout_fullcontent, so revealed rows appear last, in the order name, CVV, validity
        // time.
        if ((flagBits & 0x40) != 0 && row_1.getVisibility() == View.GONE) {
            layout_fullcontent.removeView(row_1);
            layout_fullcontent.addView(row_1);
            row_1.setVisibility(View.VISIBLE);
            focusView = mUserNameInput;
        }
        if ((flagBits & 4) != 0 && row_4.getVisibility() == View.GONE) {
            layout_fullcontent.removeView(row_4);
            layout_fullcontent.addView(row_4);
            row_4.setVisibility(View.VISIBLE);
            // Focus priority is the name field first, then the CVV row. The validity-time row
            // never receives focus here.
            if (focusView == null) {
                focusView = row_4;
            }
        }
        if ((flagBits & 2) != 0 && row_3.getVisibility() == View.GONE) {
            layout_fullcontent.removeView(row_3);
            layout_fullcontent.addView(row_3);
            row_3.setVisibility(View.VISIBLE);
        }
        // With focus false, rows are revealed without moving the caret.
        if (focusView != null && focus) {
            focusView.requestFocus();
        }
    }

    /**
     * 初始化View
     */
    private void assignViews() {
        // Each cast assumes CardPayLayout created that id with the matching widget class. A
        // mismatch throws ClassCastException during onCreate.
        mSecureEditHw = (CardPayLayout) findViewById(Constants.ViewIds.ROOT_LAYOUT);

        mRoot = findViewById(Constants.ViewIds.BANK_NAME_AREA);
        mBankAcctNoExtView = findViewById(Constants.ViewIds.BANK_ACCT_NO_EXT);

        row_1 = findViewById(Constants.ViewIds.USER_NAME_ROW);
        row_3 = findViewById(Constants.ViewIds.VALID_TIME_ROW);
        row_4 = findViewById(Constants.ViewIds.CVV_ROW);
        row_5 = findViewById(Constants.ViewIds.ROW_5);
        row_6 = findViewById(Constants.ViewIds.ROW_6);

        layout_fullcontent = (LinearLayout) findViewById(Constants.ViewIds.FULL_CONTENT_LAYOUT);
        layout_toppart = (LinearLayout) findViewById(Constants.ViewIds.TOP_PART_LAYOUT);
        layout_repaymentDetailPart = (LinearLayout) findViewById(Constants.ViewIds.REPAYMENT_DETAIL_LAYOUT);
        layout_repaymentRight = (LinearLayout) findViewById(Constants.ViewIds.REPAYMENT_RIGHT_LAYOUT);

        mProductName = (TextView) findViewById(Constants.ViewIds.PRODUCT_NAME_TEXT);
        mMoneyText = (TextView) findViewById(Constants.ViewIds.MONEY_TEXT);
        mRepaymentProductName = (TextView) findViewById(Constants.ViewIds.REPAYMENT_PRODUCT_NAME_TEXT);
        mRepaymentMoneyText = (TextView) findViewById(Constants.ViewIds.REPAYMENT_MONEY_TEXT);
        mRepaymentHint = (TextView) findViewById(Constants.ViewIds.REPAYMENT_HINT_TEXT);
        mRepaymentPlanLink = (TextView) findViewById(Constants.ViewIds.REPAYMENT_PLAN_LINK);

        agreementView = (TextView) findViewById(Constants.ViewIds.AGREEMENT_TEXT);

        mMobHint = (TextView) findViewById(Constants.ViewIds.MOBILE_HINT_TEXT);

        SpannableString string;
        // Auth-pay type gets its own agreement text. The blue span runs from index 2 to the end,
        // so the first two characters keep the default color.
        if (mPayInfo.isAuthPayType()) {
            string = new SpannableString(Constants.Strings.AUTH_AGREEMENT_TEXT);
        } else {
            string = new SpannableString(Constants.Strings.AGREEMENT_TEXT);
        }
        ForegroundColorSpan span = new ForegroundColorSpan(CommonUtils.getColor(
                activity, "ll_stand_blue_color"));
        string.setSpan(span, 2, string.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementView.setText(string);

        mBankNameTextView = (TextView) findViewById(Constants.ViewIds.BANK_NAME_TEXT);

        mChooseBankText = (ChooseBankCardTextView) findViewById(Constants.ViewIds.CHOOSE_BANK_TEXT);
        mChooseBankText.setProxy(this);
        mChooseBankText.setBasicInfo(mBasicInfo);
        mBankCardStateView = (BankCardStateImageView) findViewById(Constants.ViewIds.BANK_CARD_STATE_IMAGE);
        mBankCardStateView.setProxy(this);

        // 银行卡号
        mCardNoInput = (BankCardNoEdit) findViewById(Constants.ViewIds.CARD_NO_EDIT);
        mCardNoInput.setProxy(this);

        // 帐户持有人
        mUserNameInput = (UserNameEdit) findViewById(Constants.ViewIds.USER_NAME_EDIT);
        mUserNameInput.setProxy(this);

        // 身份证
        mIDNumberInput = (IDNumberEdit) findViewById(Constants.ViewIds.ID_NUMBER_EDIT);
        mIDNumberInput.setProxy(this);
        mIDInfoImageView = (IDInfoImageView) findViewById(Constants.ViewIds.ID_INFO_IMAGE);
        mIDInfoImageView.setProxy(this);
        mIDInfoImageView.setBasicInfo(mBasicInfo);
        mIDInfoImageView.setBaseDialog(mAlertDialog);

        mIDTimeInfoImageView = (IDInfoImageView) findViewById(Constants.ViewIds.ID_TIME_INFO_IMAGE);
        mIDTimeInfoImageView.setProxy(this);
        mIDTimeInfoImageView.setBasicInfo(mBasicInfo);
        mIDTimeInfoImageView.setBaseDialog(mAlertDialog);

        // 展开证件有效期
        mExpandFlagTagView = (ImageView) findViewById(Constants.ViewIds.EXPAND_FLAG_IMAGE);
        mExpandFlagTagView.setOnClickListener(this);

        // 长期有效
        mLongtermCheck = (LLCheckBox) findViewById(Constants.ViewIds.LONG_TERM_CHECK);
        mLongtermCheck.setOnCheckedChangeListener(this);

        BasePayInfoTipImageView ll_certificateinfotip = (BasePayInfoTipImageView) findViewById(Constants.ViewIds.CERTIFICATE_INFO_TIP);
        ll_certificateinfotip.setBasicInfo(mBasicInfo);
        ll_certificateinfotip.setBaseDialog(mAlertDialog);

        row_7 = findViewById(Constants.ViewIds.ID_VALID_ROW);
        // The ID-validity row starts hidden and is opened only by the expand icon handled in
        // onClick.
        row_7.setVisibility(View.GONE);

        // 证件有效期
        mIDValidInput = (IDValidEdit) findViewById(Constants.ViewIds.ID_VALID_EDIT);
        mIDValidInput.setProxy(this);
        mCvvInput = (CVVEdit) findViewById(Constants.ViewIds.CVV_EDIT);
        mCvvInput.setProxy(this);
        // 手机信息
        mPhoneInput = (PhoneNumberEdit) findViewById(Constants.ViewIds.PHONE_EDIT);
        mPhoneInput.setProxy(this);

        // 验证码
        mSMSCodeInput = (CAPTCHAEdit) findViewById(Constants.ViewIds.SMS_CODE_EDIT);
        mSMSCodeInput.setProxy(this);

        // A numeric input type gives the SMS code field a digit keyboard.
        mSMSCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);

        mIDValidTime = (ValidTimeTextView) findViewById(Constants.ViewIds.VALID_TIME_TEXT);
        mIDValidTime.setProxy(this);
        mIDValidTime.setValidTime(2000, 1);

        mBindCardButton = (Button) findViewById(Constants.ViewIds.BIND_CARD_BUTTON);
        mUserNameAuthButton = (Button) findViewById(Constants.ViewIds.USER_NAME_AUTH_BUTTON);

        // 底部
        mChooseBankImageView = (ChooseBankImageView) findViewById(Constants.ViewIds.CHOOSE_BANK_IMAGE);
        mChooseBankImageView.setProxy(this);
        mChooseBankImageView.setBasicInfo(mBasicInfo);
        mProTypeTagText = (TextView) findViewById(Constants.ViewIds.PRODUCT_TYPE_TAG_TEXT);

        // 支持支付银行
        mSupportBankNumberText = (SupportBankNumberTextView) findViewById(Constants.ViewIds.SUPPORT_BANK_NUMBER_TEXT);
        mSupportBankNumberText.setProxy(this);
        // The partner's count of supported banks is inserted into SUPPORT_BANK_NUMBER_FORMAT using
        // the device locale.
        String ss = BankUtils.getSupportBankNumber(activity, mPayRequest.oid_partner);
        mSupportBankNumberText.setText(String.format(Locale.getDefault(),
                Constants.Strings.SUPPORT_BANK_NUMBER_FORMAT, ss));

        mHelpText = (HelpTextView) findViewById(Constants.ViewIds.HELP_TEXT);
        mHelpText.setProxy(this);
        mHelpText.setBasicInfo(mBasicInfo);
        mHelpText.setBaseDialog(mAlertDialog);

        mPayTypeMark_Layout = findViewById(Constants.ViewIds.PAY_TYPE_MARK_LAYOUT);
        mHelpTipText = (TextView) findViewById(Constants.ViewIds.HELP_TIP_TEXT);
        mPayTypeTagText = (TextView) findViewById(Constants.ViewIds.PAY_TYPE_TAG_TEXT);

        mValidTimeStateView = (ValidTimeStateImageView) findViewById(Constants.ViewIds.VALID_TIME_STATE_IMAGE);
        mValidTimeStateView.setProxy(this);
        mValidTimeStateView.setBasicInfo(mBasicInfo);
        mValidTimeStateView.setBaseDialog(mAlertDialog);

        mCVVStateImageView = (CVVStateImageView) findViewById(Constants.ViewIds.CVV_STATE_IMAGE);
        mCVVStateImageView.setProxy(this);
        mCVVStateImageView.setBasicInfo(mBasicInfo);
        mCVVStateImageView.setBaseDialog(mAlertDialog);

        mPhoneStateView = (PhoneStateImageView) findViewById(Constants.ViewIds.PHONE_STATE_IMAGE);
        mPhoneStateView.setProxy(this);
    }

    /**
     * Every branch calls equals on pay_product, so it must be non-null here. Product 6 with a
     * repayment plan hides the detail block, shows the right-side block and colors the whole plan
     * link. Product 3 shows the ID-type selector and widens the pay-type tag by 20 pixels.
     */
    private void initPayProduct() {

        if (isProduct3()) {
            mPayTypeMark_Layout.setVisibility(View.VISIBLE);
        } else {
            mPayTypeMark_Layout.setVisibility(View.GONE);
        }

        // 显示支付通道信息
        mProTypeTagText.setText(getProductTitle());

        if (mPayRequest.pay_product.equals("6")) {
            if (!TextUtils.isEmpty(mPayRequest.repayment_plan)) {
                layout_repaymentDetailPart.setVisibility(View.GONE);
                layout_repaymentRight.setVisibility(View.VISIBLE);

                SpannableString repayString = new SpannableString(Constants.Strings.REPAYMENT_PLAN_LINK_TEXT);
                ForegroundColorSpan spanPlan = new ForegroundColorSpan(CommonUtils.getColor(
                        activity, "ll_stand_blue_color"));
                repayString.setSpan(spanPlan, 0, repayString.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mRepaymentPlanLink.setText(repayString);
            }

        } else if (mPayRequest.pay_product.equals("3")) {
            mPayTypeTagText.setText(Constants.Strings.PAY_TYPE_TAG_TEXT);
            mPayTypeTagText.getLayoutParams().width += 20;
        }

    }

    private boolean isProduct3() {
        return mPayRequest.pay_product.equals("3");
    }

    /**
     * 展示商品Title
     */
    private String getProductTitle() {
        // Codes 1, 2, 3, 4 and 7 map directly to titles. Code 6 gets its title only when a
        // repayment plan is present. Every other code, including 6 without a plan, keeps
        // PRODUCT_TITLE_DEFAULT.
        String payTypeValue = Constants.Strings.PRODUCT_TITLE_DEFAULT;
        if (mPayRequest.pay_product.equals("1")) {
            payTypeValue = Constants.Strings.PRODUCT_TITLE_1;
        } else if (mPayRequest.pay_product.equals("4")) {
            payTypeValue = Constants.Strings.PRODUCT_TITLE_4;
        } else if (mPayRequest.pay_product.equals("6")) {
            if (!TextUtils.isEmpty(mPayRequest.repayment_plan)) {
                payTypeValue = Constants.Strings.PRODUCT_TITLE_6;
            }
        } else if (mPayRequest.pay_product.equals("7")) {
            payTypeValue = Constants.Strings.PRODUCT_TITLE_7;
        } else if (mPayRequest.pay_product.equals("2")) {
            payTypeValue = Constants.Strings.PRODUCT_TITLE_2;
        } else if (mPayRequest.pay_product.equals("3")) {
            payTypeValue = Constants.Strings.PRODUCT_TITLE_3;
        }
        return payTypeValue;
    }

    // 展示商品信息
    private void initProductInfo() {
        if (mPayRequest != null) {
            // Product 7 shows the fund name with its number in parentheses and a prefixed amount.
            // Product 6 with a plan fills the repayment block instead. All others show the goods
            // name and the amount followed by MONEY_UNIT.
            if ("7".equals(mPayRequest.pay_product)) {

                String productName = mPayRequest.fund_name + "(" + mPayRequest.fund_no
                        + ")";
                mProductName.setText(productName);
                mMoneyText.setText(Constants.Strings.FUND_MONEY_PREFIX + mPayRequest.money_order);

            } else if ("6".equals(mPayRequest.pay_product) && !TextUtils.isEmpty(mPayRequest.repayment_plan)) {
                //有分期计划，分期标的的一些信息
                mRepaymentProductName.setText(Constants.Strings.REPAYMENT_PRODUCT_PREFIX + mPayRequest.name_goods);
                mRepaymentMoneyText.setText(mPayRequest.money_order);
                showRepaymentPart();

            } else {
                mProductName.setText(mPayRequest.name_goods);
                mMoneyText.setText(mPayRequest.money_order + Constants.Strings.MONEY_UNIT);
            }
        }
    }

    /**
     * Reads the repaymentPlan array from the plan JSON and compares every amount with the first.
     * For amounts "100", "100", "100", REPAYMENT_EQUAL_FORMAT gets "100" and 3. If any amount
     * differs, REPAYMENT_UNEQUAL_FORMAT gets the count first and then the first amount.
     */
    private void showRepaymentPart() {
        if (mPayRequest == null) {
            return;
        }
        String strRPlan = mPayRequest.repayment_plan;
        if (strRPlan == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(strRPlan);
            JSONArray RpArray = jsonObject.optJSONArray("repaymentPlan");
            if (RpArray != null) {
                // An empty array makes getJSONObject(0) throw a JSONException, which is caught
                // below and leaves the hint unchanged. A missing amount compares as the empty
                // string.
                String nFirst = RpArray.getJSONObject(0).optString("amount", "");
                boolean isSame = true;
                for (int i = 1; i < RpArray.length(); i++) {
                    JSONObject object = RpArray.getJSONObject(i);
                    String nTmp = object.optString("amount", "");
                    if (!(nFirst.equals(nTmp))) {
                        isSame = false;
                        break;
                    }
                }
                if (isSame) {
                    mRepaymentHint.setText(Constants.Strings.REPAYMENT_HINT_PREFIX + String.format(Locale.getDefault(),
                            Constants.Strings.REPAYMENT_EQUAL_FORMAT, nFirst, RpArray.length()));
                } else {
                    mRepaymentHint.setText(Constants.Strings.REPAYMENT_HINT_PREFIX + String.format(Locale.getDefault(),
                            Constants.Strings.REPAYMENT_UNEQUAL_FORMAT, RpArray.length(), nFirst));
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 相关事件
    private void setListeners() {
        // The records list and builder are created here, so recordInput and recordFieldInput rely
        // on onCreate having reached this call. StepListener receives the layout's keyboard-state
        // events.
        mSecureEditHw.setOnkbdStateListener(new StepListener(this));
        mRecords = new ArrayList();
        mRecordBuilder = new StringBuilder();

        agreementView.setOnClickListener(this);
        // 提交
        mBindCardButton.setOnClickListener(this);
        // 下一步
        mUserNameAuthButton.setOnClickListener(this);

        // 证件类型选择
        mPayTypeMark_Layout.setOnClickListener(this);

        mRepaymentPlanLink.setOnClickListener(this);
    }

    // handler 更新界面
    private Handler handlerUI = new UiHandler(this);

    // 重发倒计时
    SendSmsTimeCount.OnTimeTick timeTickListener = new TimeTickListener(this);

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Only focus gains count. Each one sets the start time for the next recordInput and
        // suppresses its leading separator.
        if (hasFocus) {
            focusRd = true;
            recordFocusTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onPause() {
        super.onPause();
        isExit = true;

    }

    @Override
    public void onValidTimeSelected() {
        // After a validity date is picked, focus moves to the SMS code when the CVV row is shown
        // and add-param position 6 is '1'. It moves to the CVV field when only the row is shown,
        // and to the phone otherwise.
        View nextView = (row_4.getVisibility() == View.VISIBLE && isAddParamFlag(6)) ?
                mSMSCodeInput : (row_4.getVisibility() == View.VISIBLE ? mCvvInput : mPhoneInput);
        KeyboardUtils.requestFocus(nextView);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // 长期checkbox
        if (buttonView == mLongtermCheck) {
            // Ticking writes the fixed marker text into the validity field. Unticking clears the
            // field only if it still holds that marker, so a typed date is kept.
            if (isChecked) {
                mIDValidInput.setText("\u957f\u671f");
            } else {
                String idDate = mIDValidInput.toStringWithoutBlank();
                if (idDate.equalsIgnoreCase("\u957f\u671f")) {
                    mIDValidInput.setText("");
                }
            }
        }
    }

    @Override
    public void sendUiMessage(int what) {
        // The work is posted to handlerUI rather than run here, so UiHandler handles each message
        // on the thread of the looper the handler was created with.
        handlerUI.obtainMessage(what).sendToTarget();
    }

    /**
     * 卡号变化时查询银行
     */
    public void onCardNoChanged() {

        // 银行卡号
        String bankno = getBankCardNo();

        // Ten digits is the threshold. With 10 or more, the prefix is queried. With fewer, the
        // cached prefix and the bank selection are reset.
        if (bankno.length() >= 10) {
            queryBankByCardNo(getBinPrefix());

            // In the downgrade state the already chosen bank is applied again, which makes
            // applyBankItem rebuild the rows and return the state to default.
            if (bankChangeState.equals(BANKCHANGE_STATE_DOWNGRADE) && selectBank != null) {
                selectBank(selectBank);
            }

            // 只有一种银行
            if (hasSingleBank()) {
                // With exactly one candidate bank, the card can be matched at once without a
                // choice from the list.
                matchBankByNo();
            }
        } else {
            binNo = "";
            resetBankSelection();
        }

        // Any card change stops a running countdown, which lets updatePay enable a new code
        // request for the new number.
        if (smsTimerCount.isFinish() == false) {
            smsTimerCount.finish();
        }

    }

    /**
     * 银行卡输入完成时，如果不能识别当前银行卡，则提示并重置表单。
     */
    public void onCardNoInputDone() {
        String bankno = getBankCardNo();
        // An empty number does nothing. An unmatched number triggers the toast and a reset only
        // when the bank came from a list.
        if (bankno.length() < 1) {
            return;
        }

        if (matchBankByNo() == false && isFrByBanklist) {
            Toast.makeText(activity, Constants.Strings.TIP_CARD_NOT_RECOGNIZED,
                    Toast.LENGTH_LONG).show();

            // At ten digits or more, the bank guessed from the list stays shown while the form
            // rows are reset. Shorter numbers clear the bank area as well.
            if (bankno.length() >= 10) {
                showBankFromList();
                resetFormOnError();
            } else {
                resetBankSelection();
            }
        }
    }

    // 是否通过卡号确定bank
    final boolean matchBankByNo() {
        // 银行卡
        String bankno = getBankCardNo();

        // On a match, the bank is applied, focus moves on, and the extra account-number view is
        // hidden.
        BankItem bankItem = BankListUtils.findBank(mBankItemList, bankno);
        if (bankItem != null) {
            selectBank(bankItem);
            focusNextEmptyField();
            mBankAcctNoExtView.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * Differs from resetFormOnError only by also hiding mRoot. Both empty the CVV and the mobile
     * hint and return bankChangeState to default.
     */
    private void resetBankSelection() {
        mRoot.setVisibility(View.GONE);
        mBankAcctNoExtView.setVisibility(View.GONE);
        row_1.setVisibility(View.GONE);
        layout_fullcontent.setVisibility(View.GONE);
        layout_toppart.setVisibility(View.GONE);
        mChooseBankText.setText(Constants.Strings.CHOOSE_BANK_HINT);

        mCvvInput.setText("");
        mMobHint.setText("");
        mMobHint.setVisibility(View.GONE);

        bankChangeState = BankCardPayPage.BANKCHANGE_STATE_DEFAULT;
    }

    /**
     * 错误时，重置表单
     */
    private void resetFormOnError() {
        // mRoot is left visible, so a bank name shown by showBankFromList stays on screen after
        // the error reset.
        mBankAcctNoExtView.setVisibility(View.GONE);
        row_1.setVisibility(View.GONE);
        layout_fullcontent.setVisibility(View.GONE);
        layout_toppart.setVisibility(View.GONE);
        mChooseBankText.setText(Constants.Strings.CHOOSE_BANK_HINT);

        mCvvInput.setText("");
        mMobHint.setText("");
        mMobHint.setVisibility(View.GONE);

        bankChangeState = BankCardPayPage.BANKCHANGE_STATE_DEFAULT;
    }

    /**
     * 该银行的修改标识
     */
    private boolean isModifyAllowed() {
        // True only when flag_modify is exactly "1". applyBankItem then locks the name and ID
        // fields. A null flag_modify throws NullPointerException here.
        return mPayRequest.flag_modify.equals("1");
    }

    /**
     * 匹配银行
     */
    public void selectBank(BankItem bankItem) {
        // Detail is requested before the rows are rebuilt. loadBankDetail returns early if detail
        // for the current card is already held.
        loadBankDetail(bankItem.bankcode);

        applyBankItem(bankItem);
    }

    /**
     * 通过卡号查询银行
     */
    public void queryBankByCardNo(String cardno) {
        // Two guards stop repeat lookups: a task already running for the same prefix, or a prefix
        // equal to binNo.
        if (cardNoCheckTask != null && cardNoCheckTask.cardNo.equals(cardno)) {
            return;
        }

        // 重复查询
        if (binNo.equals(cardno)) {
            return;
        }

        // A new prefix invalidates everything derived from the previous card: the bank list, the
        // detail, the chosen bank and both input-source flags.
        mBankItemList = null;
        mRepaymentBankDetail = null;
        selectBank = null;
        isFrByBanklist = false;
        bHandInput = false;

        // Any older task is cancelled first, so only the newest prefix has a lookup in flight. The
        // arguments are the prefix and "1".
        if (cardNoCheckTask != null) {
            cardNoCheckTask.cancelTask(true);
            cardNoCheckTask = null;
        }

        cardNoCheckTask = new BankQueryCallback(this, activity, mPayInfo, 0);

        cardNoCheckTask.startTask(new String[]{cardno, "1"});
    }

    /**
     * 查询到银行卡信息
     */
    public void applyBankItem(BankItem bankItem) {
        // 用来记录银行卡的信息
        selectBank = bankItem;
        // 银行卡变更标志 变更之后 之前这些信息全部消失
        if (bankChangeState.equals(BankCardPayPage.BANKCHANGE_STATE_DOWNGRADE)) {
            // Leaving the downgrade state restores layout_fullcontent's base row order and hides
            // the optional rows before they are shown again below.
            hideExtraRows();
            bankChangeState = BankCardPayPage.BANKCHANGE_STATE_DEFAULT;
        }
        // Clearing the SMS code means a new code is needed after a bank change.
        mSMSCodeInput.setText("");

        // 显示银行区域
        showBankName(bankItem);

        layout_fullcontent.setVisibility(View.VISIBLE);
        layout_toppart.setVisibility(View.VISIBLE);

        // 是否需要填写银行帐户名
        String cardExtInfo = BankUtils.getCardExtInfo(mBasicInfo, bankItem);

        // cardExtInfo is read position by position. Position 1, or a non-empty request name, shows
        // the name row. Position 5 shows the CVV row and position 6 the validity-time row. For
        // "0100011", all three rows are shown.
        row_1.setVisibility(isDiffAcctName(cardExtInfo) ? View.VISIBLE
                : View.GONE);

        // cvv
        row_4.setVisibility(isNeedCvv(cardExtInfo) ? View.VISIBLE
                : View.GONE);

        // 身份证有效期
        row_3.setVisibility(isNeedIdTime(cardExtInfo) ? View.VISIBLE
                : View.GONE);

        // 设置姓名
        if (mPayRequest != null) {
            // 帐户名
            if (row_1.getVisibility() == View.VISIBLE) {
                // The name field gets the masked default, which validateInfo and buildBankCard
                // swap back as long as the user leaves it unchanged.
                acctNameDefalut = mPayRequest.acct_name;
                isDiffAcctName = true;
                mUserNameInput.setText(CommonUtils.maskAcctName(acctNameDefalut));
            }

            // 身份证
            idNumberDefalut = mPayRequest.id_no;
            // Set a second time here, arming the one-shot skip so the next recordInput call made
            // with isFocus true is dropped.
            isDiffAcctName = true;
            mIDNumberInput.setText(CommonUtils.maskIdNo(idNumberDefalut));

            // 不可修改绑卡支付该字段不可修改
            if (isModifyAllowed() || mPayInfo.isAuthPayType()) {
                // Name and ID become read-only when flag_modify is "1" or the pay type is auth.
                // The name row itself is also made unfocusable.
                row_1.setOnKeyListener(null);
                row_1.setFocusable(false);

                mUserNameInput.setOnKeyListener(null);
                mUserNameInput.setFocusable(false);

                mIDNumberInput.setOnKeyListener(null);
                mIDNumberInput.setFocusable(false);
            }

            // bHandInput chooses between the two icons. queryBankByCardNo sets it to false, so a
            // bank found by card-number lookup shows the ID-time info icon.
            if (bHandInput) {
                mIDTimeInfoImageView.setVisibility(View.GONE);
                mExpandFlagTagView.setVisibility(View.VISIBLE);
            } else {
                mIDTimeInfoImageView.setVisibility(View.VISIBLE);
                mExpandFlagTagView.setVisibility(View.GONE);
            }

        }


        // Message 1 goes to UiHandler only after all rows and fields above are set.
        handlerUI.obtainMessage(1).sendToTarget();
    }

    final void showMessageDialog(String message) {

        // Any earlier dialog is closed before the new one replaces mAlertDialog, so only one
        // message dialog is kept.
        CommonUtils.dismissDialog(mAlertDialog);
        mAlertDialog = MessageDialog.show(activity, message, new PositiveClickListener(this), Constants.Strings.DIALOG_POSITIVE_TEXT, new NegativeClickListener(this), Constants.Strings.DIALOG_NEGATIVE_TEXT);
        mAlertDialog.title(Constants.Strings.DIALOG_TITLE);
    }

    /**
     * 按标识显示帮助提示图标
     */
    final void showHelpHints(String flags) {
        // flags is read by position: 0 is the card-state icon, 1 the ID icon, 3 the ID-time icon
        // and 4 the phone icon. Position 2 is not read. For "11001", the card, ID and phone icons
        // show. Fewer than five characters makes charAt throw. Icons are only ever shown here,
        // never hidden.
        if (CommonUtils.isEmpty(flags)) {
            return;
        }
        Drawable drawable = CommonUtils.getDrawable(activity, "ll_help_hint");
        if (flags.charAt(0) == '1') {
            mBankCardStateView.setVisibility(View.VISIBLE);
            mBankCardStateView.setImageDrawable(drawable);
        }
        if (flags.charAt(1) == '1') {
            mIDInfoImageView.setVisibility(View.VISIBLE);
            mIDInfoImageView.setImageDrawable(drawable);
        }
        if (flags.charAt(3) == '1') {
            mIDTimeInfoImageView.setVisibility(View.VISIBLE);
            mIDTimeInfoImageView.setImageDrawable(drawable);
        }
        if (flags.charAt(4) == '1') {
            mPhoneStateView.setVisibility(View.VISIBLE);
            mPhoneStateView.setImageDrawable(drawable);
        }
        mHelpText.setVisibility(View.VISIBLE);
    }

    /**
     * Label that showBankName fills when isFrByBanklist is true, and that showBankFromList fills
     * when card types differ.
     */
    private TextView mBankNameTextView;

    /**
     * 展示银行名称
     */
    private void showBankName(BankItem bank) {
        String bankName, bankCardType;
        bankCardType = bank.getCardTypeString();
        bankName = bank.bankname;

        // Name and card type are joined by two spaces. A bank from the list also reveals mRoot and
        // uses its label. Otherwise the choose-bank text is overwritten.
        if (isFrByBanklist) {
            mRoot.setVisibility(View.VISIBLE);
            mBankNameTextView.setText(bankName + "  " + bankCardType);
        } else {
            mChooseBankText.setText(bankName + "  " + bankCardType);
        }
    }

    // 银行卡号是否匹配
    private boolean isBankCardFormat(String cardNo) {
        // Accepts the number if its length equals the cardlength of any bank in the list. For
        // example, 16 digits pass when one entry has cardlength "16". A cardlength that is not an
        // integer throws NumberFormatException.
        for (Object o : mBankItemList) {
            BankItem bankItem = (BankItem) o;

            // 银行卡长度判断
            int len = Integer.parseInt(bankItem.cardlength);
            if (cardNo.length() == len) {
                return true;
            }
        }

        return false;
    }

    /**
     * 添加标识
     */
    private boolean isAddParamFlag(int pos) {

        // Looks up the flag string for the selected bank's key in mAddParams and tests position
        // pos. Strings shorter than 7 characters count as no flag, so positions 0 to 6 are always
        // in range. selectBank must be set once mAddParams exists.
        if (this.mBasicInfo.mAddParams == null) {
            return false;
        }

        String addParam = (String) mBasicInfo.mAddParams.get(this.selectBank.additionParamCardKey());
        if (addParam == null || addParam.length() < 7) {
            return false;
        }

        if (addParam.charAt(pos) == '1') {
            return true;
        }
        return false;
    }

    // 是否不同帐户名
    private boolean isDiffAcctName(String cardExtInfo) {
        // The name row is needed when position 1 of cardExtInfo is '1' or when the request already
        // carries an account name.
        boolean result = cardExtInfo != null && cardExtInfo.length() >= 2
                && cardExtInfo.charAt(1) == '1';
        if (result) {
            return true;
        }

        return !(mPayRequest == null || CommonUtils.isEmpty(mPayRequest.acct_name));
    }

    // 是否需要cvv
    private boolean isNeedCvv(String cardExtInfo) {
        // Needs at least six characters. Shorter or null info means no CVV row.
        return !(cardExtInfo == null || cardExtInfo.length() < 6)
                && cardExtInfo.charAt(5) == '1';
    }

    // 是否需要证件有效期
    private boolean isNeedIdTime(String cardExtInfo) {
        // Needs at least seven characters. Shorter or null info means no validity-time row.
        return !(cardExtInfo == null || cardExtInfo.length() < 7)
                && cardExtInfo.charAt(6) == '1';
    }

    /**
     * 列出有效期的长期开关
     */
    @Override
    public void onIDValidTimeChaned(Editable editable) {
        // 长期判断
        String sdate = mIDValidInput.toStringWithoutBlank();

        // The checkbox listener is detached while the box state is set, so onCheckedChanged does
        // not rewrite the field during this update. It is reattached at the end.
        mLongtermCheck.setOnCheckedChangeListener(null);
        // Empty field: box unticked and enabled. Field holding the marker: ticked and enabled. Any
        // typed date: unticked and disabled, which also stops buildBankCard from substituting the
        // long-term value.
        if (editable.length() > 0) {
            if (sdate.equals("\u957f\u671f")) {
                mLongtermCheck.setChecked(true);
                mLongtermCheck.setEnabled(true);
            } else {
                mLongtermCheck.setChecked(false);
                mLongtermCheck.setEnabled(false);
            }
        } else {
            mLongtermCheck.setChecked(false);
            mLongtermCheck.setEnabled(true);
        }
        mLongtermCheck.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCVVChanged(Editable editable) {
        // At exactly three characters, the date picker opens when add-param position 6 is '1'.
        // Otherwise focus jumps to the phone field.
        if (!CommonUtils.isEmpty(editable.toString()) && editable.length() == 3) {
            if (isAddParamFlag(6)) {
                mIDValidTime.selectDate();
            } else {
                KeyboardUtils.requestFocus(mPhoneInput);
            }
        }

    }

    public void onIdNoChanged(InputEvents.TextChangeEvent event) {
        if (CommonUtils.isEmpty(event.text)) {
            return;
        }

        // Focus advances only at 18 characters. It goes to the validity time when that row shows
        // and position 6 is not '1', else to the CVV under the same test, else to the phone.
        if (event.text.length() == 18) {
            View nextView = (row_3.getVisibility() == View.VISIBLE && !isAddParamFlag(6)) ?
                    mIDValidTime : (row_4.getVisibility() == View.VISIBLE && !isAddParamFlag(6)) ?
                    mCvvInput : mPhoneInput;
            KeyboardUtils.requestFocus(nextView);
        }
    }

    @Override
    public void onPhoneNoChanged(Editable editable) {
        // At 13 characters of raw editable text, focus goes to the CVV if position 5 is '1', to
        // the name if position 1 is '1', and otherwise to the SMS code.
        if (!CommonUtils.isEmpty(editable.toString()) && editable.length() == 13) {
            View nextView = isAddParamFlag(5) ? mCvvInput : isAddParamFlag(1) ? mUserNameInput : mSMSCodeInput;
            KeyboardUtils.requestFocus(nextView);
        }

    }

    /**
     * 降级之后为修改状态，这时候将之前的界面都隐藏掉
     */
    private void hideExtraRows() {
        // Rebuilds layout_fullcontent in a fixed child order, undoing the moves made by
        // showRequiredRows. It then hides the optional rows and the mobile hint.
        if (layout_fullcontent != null) {
            layout_fullcontent.removeAllViews();
            layout_fullcontent.addView(row_1);
            layout_fullcontent.addView(row_5);
            layout_fullcontent.addView(row_7);
            layout_fullcontent.addView(row_3);
            layout_fullcontent.addView(row_4);
            layout_fullcontent.addView(row_6);
            layout_fullcontent.addView(mMobHint);
        }
        row_7.setVisibility(View.GONE);
        // 是否需要判断帐户
        row_1.setVisibility(View.GONE);
        // 身份证有效期
        row_3.setVisibility(View.GONE);
        // cvv
        row_4.setVisibility(View.GONE);

        mMobHint.setVisibility(View.GONE);
    }

    /**
     * 是否有单独的银行
     */
    private boolean hasSingleBank() {
        // A null list counts as not single.
        return (mBankItemList != null && mBankItemList.size() == 1);
    }

    public void focusNextEmptyField() {
        // Chooses by focusability and row visibility, not by field content. The name field wins
        // while applyBankItem has not locked it. Otherwise the CVV field is chosen if its row
        // shows, else the phone.
        View nextView = (mUserNameInput.isFocusable() ? mUserNameInput :
                (row_4.getVisibility() == View.VISIBLE) ? mCvvInput : mPhoneInput);

        KeyboardUtils.requestFocus(nextView);
    }

    // 显示银行区域
    final void showBankFromList() {
        // A null or empty list shows nothing, and one bank shows its name and card type. With
        // several banks, all must be the same bank. If their card types differ, only the bank name
        // goes into mRoot. Otherwise the first entry is shown in full.
        if (mBankItemList == null) {
            return;
        }

        // 银行列表
        int size = mBankItemList.size();
        if (size <= 0) {
            return;
        }

        BankItem item = (BankItem) mBankItemList.get(0);

        // 只有一个银行
        if (1 == size) {
            showBankName(item);
            return;
        }

        if (!BankListUtils.isSameBank(mBankItemList)) {
            return;
        }

        if (!BankListUtils.isSameCardType(mBankItemList)) {
            mRoot.setVisibility(View.VISIBLE);
            mBankNameTextView.setText(item.bankname);
            return;
        }

        showBankName(item);
    }

    /**
     * 收集信息
     */
    public void recordInput(String flag, boolean isFocus) {
        // Builds entries as flag|elapsed joined by &. With focus gained at t=1000,
        // recordInput("a", false) at 1300 writes "a|300". A following call with "b" at 1500
        // appends "&b|200".
        if (TextUtils.isEmpty(flag)) {
            return;
        }

        // 排重
        if (isFocus && isDiffAcctName) {
            isDiffAcctName = false;
            return;
        }

        if (focusRd) {
            focusRd = false;
        } else {
            mRecordBuilder.append("&");
        }

        mRecordBuilder.append(flag);
        mRecordBuilder.append("|");
        mRecordBuilder.append(System.currentTimeMillis() - recordFocusTime);
        recordFocusTime = System.currentTimeMillis();
    }

    /**
     * 字典插入
     */
    public void recordFieldInput(String flag) {

        // Closes the current field's record. The flag and the built string, with all spaces
        // removed, are stored as one map in mRecords, and the builder is emptied for the next
        // field.
        Map m = new HashMap();
        m.put("input", flag);
        m.put("fk_data", mRecordBuilder.toString().replace(" ", ""));

        mRecords.add(m);
        mRecordBuilder.setLength(0);
    }

    /**
     * 设置输入暂停
     */
    public void setInputPaused(boolean flag) {
        // Same flag that onPause sets and onResume clears.
        this.isExit = flag;
    }

    @Override
    public void onResume() {
        this.isExit = false;
    }

    @Override
    public void onDestroy() {
        // Closes any dialogs still open when the page is destroyed.
        CommonUtils.dismissDialog(mAlertDialog);
        if (paySmsDialogPreCard != null && paySmsDialogPreCard.isShowing()) {
            paySmsDialogPreCard.dismiss();
        }
        if (paySmsDialog != null && paySmsDialog.isShowing()) {
            paySmsDialog.dismiss();
        }
    }

    @Override
    public BankItem getSelectedBank() {
        // Null before a bank is matched and again after queryBankByCardNo starts a lookup for a
        // new prefix.
        return selectBank;
    }

}
