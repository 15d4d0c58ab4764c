/*
 * Classifies a login account as phone number, email or invalid by testing the trimmed text against
 * the phone rule first and the email rule second.
 */
package com.talnono.znm.loginutil;

import com.talnono.znm.util.VerificationUtil;

/**
 * 登录帐号类型：1 手机号，2 邮箱，-1 格式错误
 */
public class CheckLoginRule {

    public static final int TYPE_PHONE = 1;
    public static final int TYPE_EMAIL = 2;
    public static final int TYPE_ERROR = -1;

    private CheckLoginRule() {
    }

    public static int getLoginType(String account) {
        // A null account counts as a format error instead of throwing.
        if (account == null) {
            return TYPE_ERROR;
        }
        String value = account.trim();
        if (VerificationUtil.isValidTelNumber(value)) {
            return TYPE_PHONE;
        }
        if (VerificationUtil.isValidEmailAddress(value)) {
            return TYPE_EMAIL;
        }
        return TYPE_ERROR;
    }
}
