/*
 * Holds fixed view ids and display texts for the sign card page, so the layout and other code can
 * refer to the same views and strings.
 */
package com.zenbevio.secure.ui;

/**
 * View ids and texts of the sign card page.
 */
public final class Res {

    /** Ids of the views the pages build in code. */
    public static final class Id {
        /**
         * The eighteen ids are consecutive with no repeats; SignCardLayout applies them with setId
         * through ViewBuilder.
         */
        public static final int ACCT_NAME = 0x5EC04001;
        public static final int BANK_NO = 0x5EC04002;
        public static final int CAPTCHA_EDIT = 0x5EC04003;
        public static final int CARD_TYPE = 0x5EC04004;
        public static final int CVV_EDIT = 0x5EC04005;
        public static final int CVV_LAYOUT = 0x5EC04006;
        public static final int DETAIL_LINK = 0x5EC04007;
        public static final int HEADER = 0x5EC04008;
        public static final int HELP_VIEW = 0x5EC04009;
        public static final int ID_NO = 0x5EC0400A;
        public static final int NEXT_BUTTON = 0x5EC0400B;
        public static final int PHONE_EDIT = 0x5EC0400C;
        public static final int PHONE_STATE_IMAGE = 0x5EC0400D;
        public static final int REPAYMENT_LAYOUT = 0x5EC0400E;
        public static final int SUBMIT_BUTTON = 0x5EC0400F;
        public static final int TRADER_NAME = 0x5EC04010;
        public static final int VALID_LAYOUT = 0x5EC04011;
        public static final int VALID_TIME_VIEW = 0x5EC04012;
        /**
         * Only constants live here, so the private constructors keep these classes from being
         * instantiated.
         */
        private Id() {
        }
    }

    /** Texts the pages show. */
    public static final class Str {
        /**
         * These are two variants of the agreement link text; this class does not choose between
         * them.
         */
        public static final String DETAIL_LINK_DEFAULT = "查看《用户服务协议》";
        public static final String DETAIL_LINK_PRODUCT = "查看《认证支付服务协议》";
        public static final String REPAYMENT_PLAN_HINT = "查看还款计划";
        public static final String SIGN_MESSAGE = "正在签约…";
        private Str() {
        }
    }

    private Res() {
    }
}
