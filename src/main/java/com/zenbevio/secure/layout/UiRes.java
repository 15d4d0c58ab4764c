/*
 * Holds the view ids the code-built pages set on their views and the fixed texts they show. The
 * outer class and both nested holders have private constructors, so they are only used through
 * their static fields.
 */
package com.zenbevio.secure.layout;

/**
 * View ids and texts of the web, failure and SMS pages.
 */
public final class UiRes {

    /** Ids of the views the pages build in code. */
    public static final class Ids {
        /**
         * The ids form one consecutive run, so each view gets a distinct id; a new id needs a
         * value outside this run to stay distinct.
         */
        public static final int failCallService = 0x5EC03001;
        public static final int failExit = 0x5EC03002;
        public static final int failMessage = 0x5EC03003;
        public static final int failRetry = 0x5EC03004;
        public static final int failTitle = 0x5EC03005;
        public static final int smsCodeInput = 0x5EC03006;
        public static final int smsPhoneTip = 0x5EC03007;
        public static final int smsResend = 0x5EC03008;
        public static final int smsSubmit = 0x5EC03009;
        public static final int titleBack = 0x5EC0300A;
        public static final int titleRight = 0x5EC0300B;
        public static final int webView = 0x5EC0300C;
        private Ids() {
        }
    }

    /** Texts the pages show. */
    public static final class Strings {
        public static final String agreementTitle = "服务协议";
        public static final String failTitleForProduct = "支付未完成";
        public static final String failTitleProcessing = "支付处理中";
        /**
         * A format string: %s takes the phone number, and the font tag means it is meant for HTML
         * rendering, which shows the number in a colour.
         */
        public static final String smsPhoneTip = "验证码已发送至手机 <font color='#028ad7'>%s</font>";
        public static final String smsVerifying = "正在验证…";
        private Strings() {
        }
    }

    private UiRes() {
    }
}
