/*
 * Holds the fixed Chinese texts, the ids given to views built in code, and one dimension resource
 * name for the pay pages, grouped in three nested holder classes. None of it has state or
 * behaviour. Every member is a compile-time constant, so other classes get the value inlined and
 * must be recompiled when a value changes.
 */
package com.zenbevio.secure.res;

/**
 * Texts, view ids and dimension names of the pay pages.
 */
public final class Constants2 {

    /** Texts the pages show. */
    public static final class Strings {
        public static final String AGREEMENT_GENERAL = "同意《用户服务协议》";
        public static final String AGREEMENT_PRODUCT = "同意《认证支付服务协议》";
        public static final String BANK_LIST_TITLE = "支持的银行";
        /**
         * CARD_CHECK_FAILED and CARD_CHECK_FAILED_TIP hold the same text but are separate
         * constants, so editing one leaves the other unchanged.
         */
        public static final String CARD_CHECK_FAILED = "卡号校验失败，请检查卡号";
        public static final String CARD_CHECK_FAILED_TIP = "卡号校验失败，请检查卡号";
        public static final String CARD_OPTIONS_MESSAGE = "请选择对该卡的操作";
        public static final String CONFIRM_BUTTON_TEXT = "确定";
        public static final String CREDIT_CARD = "信用卡";
        /**
         * CVV2_HINT, EXPIRY_HINT and SERVICE_PHONE_HINT each hold one %s for the service phone
         * number, filled by String.format. Formatting one without an argument throws
         * MissingFormatArgumentException.
         */
        public static final String CVV2_HINT = "CVV2是信用卡背面签名栏后三位数字。如有疑问请致电客服%s";
        public static final String CVV2_TITLE = "什么是CVV2";
        public static final String DEBIT_CARD = "借记卡";
        public static final String DIALOG_TITLE = "提示";
        public static final String EXPIRY_HINT = "有效期印在信用卡正面，格式为月/年。如有疑问请致电客服%s";
        public static final String EXPIRY_TITLE = "什么是有效期";
        public static final String ID_CARD = "身份证";
        public static final String INVALID_CARD_NO = "请输入正确的银行卡号";
        public static final String INVALID_CVV2 = "请输入正确的CVV2";
        public static final String INVALID_ID_NO = "请输入正确的身份证号";
        /**
         * INVALID_MOBILE and INVALID_PHONE carry identical text as two independent constants.
         */
        public static final String INVALID_MOBILE = "请输入正确的手机号";
        public static final String INVALID_NAME = "请输入正确的姓名";
        public static final String INVALID_PHONE = "请输入正确的手机号";
        public static final String MIXED_PAY_BUTTON_TEXT = "使用该卡";
        public static final String MOBILE_BANK_PAY = "正在跳转手机银行…";
        public static final String MOBILE_MODIFIED = "预留手机号修改成功";
        public static final String OPTION_BUTTON_TEXT = "解除绑定";
        public static final String PAYMENT_MODE = "正在提交…";
        /**
         * PAY_INIT_TEXT and SIGN_CARD_TEXT share the same loading text. Each of these progress
         * texts ends in a single ellipsis character, not three dots.
         */
        public static final String PAY_INIT_TEXT = "正在加载…";
        public static final String PRE_CARD_PAY_TEXT = "正在支付…";
        public static final String SELECT_ID_TYPE = "请选择证件类型";
        public static final String SERVICE_PHONE_HINT = "如有疑问请致电客服%s";
        public static final String SERVICE_PHONE_TITLE = "联系客服";
        public static final String SIGN_CARD_TEXT = "正在加载…";
        public static final String UNBIND_CONFIRM_MESSAGE = "确定解除绑定该银行卡？";
        public static final String UNBIND_TEXT = "正在解除绑定…";
        public static final String UNSUPPORTED_CARD = "暂不支持该卡，请更换银行卡";
        /**
         * The camelCase members from here on are constants like the rest; only their naming
         * differs.
         */
        public static final String boundCardLabel = "默认卡";
        public static final String cardNoticeLabel = "需更新有效期";
        /**
         * %s takes the card's last digits: formatting with "1234" gives 尾号 1234.
         */
        public static final String cardNumberFormat = "尾号 %s";
        /**
         * cardTypeOneTitle repeats CREDIT_CARD's text, and otherCardTypeTitle repeats
         * DEBIT_CARD's, as separate values.
         */
        public static final String cardTypeOneTitle = "信用卡";
        public static final String confirmPatternHint = "请再次绘制手势密码";
        public static final String drawPatternHint = "请绘制手势密码";
        public static final String otherCardTypeTitle = "借记卡";
        public static final String patternMismatch = "两次绘制不一致，请重新绘制";
        public static final String patternSaved = "手势密码设置成功";
        /**
         * The text states a minimum of four connected dots; the constant itself enforces nothing.
         */
        public static final String patternTooShort = "至少连接4个点，请重新绘制";
        public static final String savePatternText = "正在保存…";
        public static final String setPatternTitle = "设置手势密码";
        /**
         * Positional format with four arguments that must be passed in this order. %1$s and %2$s
         * are printed back to back before the parenthesis, %3$s is the tail number inside it, and
         * %4$s is the number of minutes.
         */
        public static final String smsCardHintFormat = "已向%1$s%2$s(尾号%3$s)预留手机发送验证码，请在%4$s分钟内输入";
        public static final String smsVerifyText = "正在验证…";
        public static final String tokenSignText = "正在签约…";
        public static final String verifyPatternHint = "请绘制手势密码验证身份";
        /**
         * Same text as smsVerifyText.
         */
        public static final String verifyPatternText = "正在验证…";
        /**
         * Private constructor: the class only holds constants and is never instantiated.
         */
        private Strings() {
        }
    }

    /** Ids of the views the pages build in code. */
    public static final class ViewIds {
        /**
         * Each id is distinct, and the values run one apart starting at 0x5EC01001. A new id
         * should take the next unused value, because two views sharing an id in one hierarchy make
         * findViewById return only the first match.
         */
        public static final int ACCOUNT_NAME_EDIT = 0x5EC01001;
        public static final int ACCOUNT_NAME_LAYOUT = 0x5EC01002;
        public static final int AGREEMENT_TEXT = 0x5EC01003;
        public static final int BANK_HINT_ICON = 0x5EC01004;
        public static final int BANK_INFO = 0x5EC01005;
        public static final int BANK_NAME = 0x5EC01006;
        public static final int BANK_NAME_TEXT = 0x5EC01007;
        public static final int BOTTOM_CONTAINER = 0x5EC01008;
        public static final int CARD_NO_EDIT = 0x5EC01009;
        public static final int CARD_TYPE = 0x5EC0100A;
        public static final int CONFIRM_BUTTON = 0x5EC0100B;
        public static final int CREDIT_TIME_ICON = 0x5EC0100C;
        public static final int CVV2_EDIT = 0x5EC0100D;
        public static final int CVV2_ICON = 0x5EC0100E;
        public static final int CVV2_LAYOUT = 0x5EC0100F;
        public static final int DESC_TEXT = 0x5EC01010;
        public static final int DIVIDER_LAYOUT = 0x5EC01011;
        public static final int EXPIRY_LAYOUT = 0x5EC01012;
        public static final int FIELD_CONTAINER = 0x5EC01013;
        public static final int HELP_TEXT = 0x5EC01014;
        public static final int ID_NO_EDIT = 0x5EC01015;
        public static final int ID_TYPE_LABEL = 0x5EC01016;
        public static final int ID_TYPE_LAYOUT = 0x5EC01017;
        public static final int ID_TYPE_VALUE = 0x5EC01018;
        public static final int INTRO_ICON = 0x5EC01019;
        public static final int KEYBOARD_LAYOUT = 0x5EC0101A;
        public static final int MOBILE_EDIT = 0x5EC0101B;
        public static final int SEND_SMS_BUTTON = 0x5EC0101C;
        public static final int SERVICE_ICON_ONE = 0x5EC0101D;
        public static final int SERVICE_ICON_TWO = 0x5EC0101E;
        public static final int SMS_EDIT = 0x5EC0101F;
        public static final int TIP_LAYOUT = 0x5EC01020;
        public static final int VALID_TIME = 0x5EC01021;
        public static final int WEB_VIEW = 0x5EC01022;
        public static final int bankChecked = 0x5EC01023;
        public static final int bankName = 0x5EC01024;
        public static final int bankStatus = 0x5EC01025;
        /**
         * BANK_LIST uses upper-case naming among the camelCase ids but keeps the sequence.
         */
        public static final int BANK_LIST = 0x5EC01026;
        public static final int cardBankName = 0x5EC01027;
        public static final int cardGroupTitle = 0x5EC01028;
        public static final int cardNumber = 0x5EC01029;
        public static final int cardStatus = 0x5EC0102A;
        public static final int smsCardHint = 0x5EC0102B;
        public static final int smsCodeInput = 0x5EC0102C;
        public static final int smsConfirmButton = 0x5EC0102D;
        public static final int forgotPattern = 0x5EC0102E;
        public static final int lockHint = 0x5EC0102F;
        public static final int lockIndicator = 0x5EC01030;
        public static final int lockPatternView = 0x5EC01031;
        private ViewIds() {
        }
    }

    /** Names of dimension resources. */
    public static final class Dimens {
        /**
         * A resource name kept as a plain string rather than a compiled id. Renaming the dimen
         * resource does not update it, and the compiler will not catch the mismatch.
         */
        public static final String ID_TYPE_TEXT_WIDTH = "ll_id_type_text_width";
        private Dimens() {
        }
    }

    /**
     * Not instantiable; only the nested classes carry values.
     */
    private Constants2() {
    }
}
