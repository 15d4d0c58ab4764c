/*
 * Fixed texts and view ids for the card pay page's layout built in code. The outer class and both
 * nested classes have private constructors, so they are only containers reached statically. Every
 * value is a compile-time constant.
 */
package com.zenbevio.secure.layout;

/**
 * Texts and view ids of the card pay page.
 */
public final class Constants {

    /** Texts the pages show. */
    public static final class Strings {
        /**
         * Text for the user service agreement check line. AUTH_AGREEMENT_TEXT is the equivalent
         * for the authentication payment agreement.
         */
        public static final String AGREEMENT_TEXT = "同意《用户服务协议》";
        public static final String AUTH_AGREEMENT_TEXT = "同意《认证支付服务协议》";
        public static final String CHOOSE_BANK_HINT = "选择银行";
        public static final String DIALOG_NEGATIVE_TEXT = "取消";
        /**
         * The title, cancel and positive-button texts belong to one prompt dialog. The positive
         * button offers to change the phone number.
         */
        public static final String DIALOG_POSITIVE_TEXT = "修改手机号";
        public static final String DIALOG_TITLE = "提示";
        /**
         * Placed directly before the amount, so appending "100.00" shows the amount after the ¥
         * sign. MONEY_UNIT is the yuan suffix.
         */
        public static final String FUND_MONEY_PREFIX = "金额：¥";
        public static final String MONEY_UNIT = "元";
        public static final String PAY_TYPE_TAG_TEXT = "证件类型";
        /**
         * Product titles keyed by the number in their names. PRODUCT_TITLE_DEFAULT has the same
         * text as PRODUCT_TITLE_3.
         */
        public static final String PRODUCT_TITLE_1 = "认证支付";
        public static final String PRODUCT_TITLE_2 = "标准支付";
        public static final String PRODUCT_TITLE_3 = "快捷支付";
        public static final String PRODUCT_TITLE_4 = "分期付款";
        public static final String PRODUCT_TITLE_6 = "分期还款";
        public static final String PRODUCT_TITLE_7 = "基金支付";
        public static final String PRODUCT_TITLE_DEFAULT = "快捷支付";
        /**
         * Takes the per-period amount as a string, then the count as an int:
         * String.format(REPAYMENT_EQUAL_FORMAT, "100.00", 12) gives "每期100.00元，共12期". A
         * non-integer for %2$d throws IllegalFormatConversionException.
         */
        public static final String REPAYMENT_EQUAL_FORMAT = "每期%1$s元，共%2$d期";
        public static final String REPAYMENT_HINT_PREFIX = "还款计划：";
        public static final String REPAYMENT_PLAN_LINK_TEXT = "查看还款计划";
        public static final String REPAYMENT_PRODUCT_PREFIX = "分期：";
        /**
         * The argument order is reversed from the equal-plan format: the int count comes first,
         * then the first-period amount as a string.
         */
        public static final String REPAYMENT_UNEQUAL_FORMAT = "共%1$d期，首期%2$s元";
        public static final String SIGN_CARD_MESSAGE = "正在签约…";
        /**
         * The single %s takes the number of supported banks.
         */
        public static final String SUPPORT_BANK_NUMBER_FORMAT = "支持%s家银行";
        /**
         * The TIP_ texts are the validation messages, one per input field: holder name, card
         * number, CVV2, ID number, ID validity and phone.
         */
        public static final String TIP_ACCT_NAME_INVALID = "请输入正确的持卡人姓名";
        public static final String TIP_CARD_NOT_RECOGNIZED = "无法识别该卡，请重新输入";
        public static final String TIP_CARD_NO_INVALID = "请输入正确的银行卡号";
        public static final String TIP_CVV_INVALID = "请输入正确的CVV2";
        public static final String TIP_ID_NO_INVALID = "请输入正确的证件号码";
        public static final String TIP_ID_VALIDITY_INVALID = "请输入正确的证件有效期";
        public static final String TIP_PHONE_INVALID = "请输入正确的手机号";
        private Strings() {
        }
    }

    /** Ids of the views the pages build in code. */
    public static final class ViewIds {
        /**
         * Fixed ids so code-built views can be found with findViewById. The values run
         * consecutively from 0x5EC02001 to 0x5EC02031 in name order, and each appears once, so a
         * new id should keep them distinct.
         */
        public static final int AGREEMENT_TEXT = 0x5EC02001;
        public static final int BANK_ACCT_NO_EXT = 0x5EC02002;
        public static final int BANK_CARD_STATE_IMAGE = 0x5EC02003;
        public static final int BANK_NAME_AREA = 0x5EC02004;
        public static final int BANK_NAME_TEXT = 0x5EC02005;
        public static final int BIND_CARD_BUTTON = 0x5EC02006;
        public static final int CARD_NO_EDIT = 0x5EC02007;
        public static final int CERTIFICATE_INFO_TIP = 0x5EC02008;
        public static final int CHOOSE_BANK_IMAGE = 0x5EC02009;
        public static final int CHOOSE_BANK_TEXT = 0x5EC0200A;
        public static final int CVV_EDIT = 0x5EC0200B;
        public static final int CVV_ROW = 0x5EC0200C;
        public static final int CVV_STATE_IMAGE = 0x5EC0200D;
        public static final int EXPAND_FLAG_IMAGE = 0x5EC0200E;
        public static final int FULL_CONTENT_LAYOUT = 0x5EC0200F;
        public static final int HELP_TEXT = 0x5EC02010;
        public static final int HELP_TIP_TEXT = 0x5EC02011;
        public static final int ID_INFO_IMAGE = 0x5EC02012;
        public static final int ID_NUMBER_EDIT = 0x5EC02013;
        public static final int ID_TIME_INFO_IMAGE = 0x5EC02014;
        public static final int ID_VALID_EDIT = 0x5EC02015;
        public static final int ID_VALID_ROW = 0x5EC02016;
        public static final int LONG_TERM_CHECK = 0x5EC02017;
        public static final int MOBILE_HINT_TEXT = 0x5EC02018;
        public static final int MONEY_TEXT = 0x5EC02019;
        public static final int PAY_TYPE_MARK_LAYOUT = 0x5EC0201A;
        public static final int PAY_TYPE_TAG_TEXT = 0x5EC0201B;
        public static final int PHONE_EDIT = 0x5EC0201C;
        public static final int PHONE_STATE_IMAGE = 0x5EC0201D;
        public static final int PRODUCT_NAME_TEXT = 0x5EC0201E;
        public static final int PRODUCT_TYPE_TAG_TEXT = 0x5EC0201F;
        public static final int REPAYMENT_DETAIL_LAYOUT = 0x5EC02020;
        public static final int REPAYMENT_HINT_TEXT = 0x5EC02021;
        public static final int REPAYMENT_MONEY_TEXT = 0x5EC02022;
        public static final int REPAYMENT_PLAN_LINK = 0x5EC02023;
        public static final int REPAYMENT_PRODUCT_NAME_TEXT = 0x5EC02024;
        public static final int REPAYMENT_RIGHT_LAYOUT = 0x5EC02025;
        public static final int ROOT_LAYOUT = 0x5EC02026;
        /**
         * ROW_5 and ROW_6 are row containers named by position, as they stand.
         */
        public static final int ROW_5 = 0x5EC02027;
        public static final int ROW_6 = 0x5EC02028;
        public static final int SMS_CODE_EDIT = 0x5EC02029;
        public static final int SUPPORT_BANK_NUMBER_TEXT = 0x5EC0202A;
        public static final int TOP_PART_LAYOUT = 0x5EC0202B;
        public static final int USER_NAME_AUTH_BUTTON = 0x5EC0202C;
        public static final int USER_NAME_EDIT = 0x5EC0202D;
        public static final int USER_NAME_ROW = 0x5EC0202E;
        public static final int VALID_TIME_ROW = 0x5EC0202F;
        public static final int VALID_TIME_STATE_IMAGE = 0x5EC02030;
        public static final int VALID_TIME_TEXT = 0x5EC02031;
        private ViewIds() {
        }
    }

    /**
     * No instances; only the nested constants are used.
     */
    private Constants() {
    }
}
