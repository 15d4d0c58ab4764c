/*
 * Masks phone numbers and e-mail addresses for display, using VerificationUtil to decide whether a
 * string is one of them and returning anything else unchanged. encryptNickName tries the phone
 * check first, then the e-mail check.
 */
package com.talnono.znm.util;

import android.text.TextUtils;

/**
 * 显示用的打码：手机号中间四位、邮箱用户名的中段换成星号。
 */
public class EncryptUtils {

    private EncryptUtils() {
    }

    /** 手机号打码，例如 "13800001234" 得 "138****1234"；不是手机号时原样返回 */
    public static String encryptTelNumber(String number) {
        if (!VerificationUtil.isValidTelNumber(number)) return number;
        String s = number.trim();
        // The first three characters are kept, the next four (positions 3 to 6) are replaced, and
        // everything from position 7 on stays.
        return s.substring(0, 3) + "****" + s.substring(7);
    }

    /** 邮箱打码，保留用户名首尾各一个字符，例如 "abcdef@x.com" 得 "a****f@x.com"；不是邮箱时原样返回 */
    public static String encryptEmail(String email) {
        if (!VerificationUtil.isValidEmailAddress(email)) return email;
        String s = email.trim();
        int at = s.indexOf('@');
        String name = s.substring(0, at);
        String masked = name.length() <= 2 ? name.charAt(0) + "****" : name.charAt(0) + "****" + name.charAt(name.length() - 1);
        return masked + s.substring(at);
    }

    /** 昵称常直接是手机号或邮箱：是则打码，否则原样返回 */
    public static String encryptNickName(String nickName) {
        if (TextUtils.isEmpty(nickName)) return nickName;
        if (VerificationUtil.isValidTelNumber(nickName)) return encryptTelNumber(nickName);
        if (VerificationUtil.isValidEmailAddress(nickName)) return encryptEmail(nickName);
        return nickName;
    }
}
