/*
 * Checks user input against fixed patterns and rules. Every check returns false for null or empty
 * input first. Most checks trim the text before matching, but isValidContent does not, so
 * surrounding spaces make it fail. Only isWxQQ searches for a forbidden substring; the others
 * require the whole string to fit.
 */
package com.talnono.znm.util;

import android.text.TextUtils;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 输入内容的校验。
 */
public class VerificationUtil {

    /** 中国大陆手机号：1 开头的 11 位数字 */
    private static final Pattern TEL_NUMBER = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    private static final Pattern NUMBER = Pattern.compile("^\\d+$");
    /** 昵称一类的内容：只含汉字、字母、数字和下划线 */
    private static final Pattern PLAIN_CONTENT = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9_]+$");
    /** 中文姓名：汉字，可含间隔号 */
    private static final Pattern CHINESE_TEXT = Pattern.compile("^[\\u4e00-\\u9fa5]+([·•][\\u4e00-\\u9fa5]+)*$");
    /** 消息里不允许出现的微信、QQ 一类字样 */
    private static final String[] WX_QQ_WORDS = {"微信", "weixin", "wechat", "vx", "wx", "qq", "扣扣", "企鹅号"};

    private VerificationUtil() {
    }

    public static boolean isValidTelNumber(String number) {
        // Surrounding spaces are trimmed first, so an 11-digit number starting with 1 that is
        // padded with spaces still passes.
        return !TextUtils.isEmpty(number) && TEL_NUMBER.matcher(number.trim()).matches();
    }

    public static boolean isValidEmailAddress(String email) {
        return !TextUtils.isEmpty(email) && EMAIL.matcher(email.trim()).matches();
    }

    /** 密码须同时含有字母和数字（不能为纯数字或纯字母） */
    public static boolean isValidPassWordContent(String password) {
        if (TextUtils.isEmpty(password)) return false;
        boolean hasLetter = false;
        boolean hasDigit = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            // Only ASCII digits and letters count. Other characters are ignored rather than
            // rejected, so "a1!" passes and "abc" fails.
            if (c >= '0' && c <= '9') hasDigit = true;
            else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) hasLetter = true;
        }
        return hasLetter && hasDigit;
    }

    /** 不含特殊符号 */
    public static boolean isValidContent(String content) {
        // The text is not trimmed, so a leading or trailing space fails the match.
        return !TextUtils.isEmpty(content) && PLAIN_CONTENT.matcher(content).matches();
    }

    /** 身份证号（15 或 18 位，含校验位），同 IdcardValidator */
    public static boolean isValidIdCard(String idCard) {
        // The text is trimmed before it is handed to IdcardValidator.
        return !TextUtils.isEmpty(idCard) && IdcardValidator.isValidateIdcard(idCard.trim());
    }

    /** 非负整数，如人数 "0"、"12"；空串不算 */
    public static boolean isValidNumber(String number) {
        return !TextUtils.isEmpty(number) && NUMBER.matcher(number.trim()).matches();
    }

    public static boolean isChineseText(String text) {
        return !TextUtils.isEmpty(text) && CHINESE_TEXT.matcher(text.trim()).matches();
    }

    /** 是否含有微信、QQ 一类的字样（不分大小写） */
    public static boolean isWxQQ(String text) {
        if (TextUtils.isEmpty(text)) return false;
        // Locale.ROOT keeps lowercasing independent of the device language. The word list is
        // already lower case, so "WeChat" matches wechat.
        String lower = text.toLowerCase(Locale.ROOT);
        for (String word : WX_QQ_WORDS) {
            if (lower.contains(word)) return true;
        }
        return false;
    }
}
