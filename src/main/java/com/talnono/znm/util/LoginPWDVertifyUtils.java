/*
 * Checks a login password by passing it straight to VerificationUtil.isValidPassWordContent.
 */
package com.talnono.znm.util;

/**
 * 登录密码的校验。
 */
public class LoginPWDVertifyUtils {

    private LoginPWDVertifyUtils() {
    }

    /** 密码须同时含有字母和数字（纯数字或纯字母不通过） */
    public static boolean isValidPWD(String password) {
        return VerificationUtil.isValidPassWordContent(password);
    }
}
