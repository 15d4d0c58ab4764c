/*
 * Checks a mainland Chinese resident ID number. Input is trimmed and upper-cased first, so a
 * trailing lowercase x is accepted. 15-digit numbers are checked for digits, province code and
 * birth date, and 18-character numbers must also end in the weighted mod-11 check character.
 */
package com.talnono.znm.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 中国大陆居民身份证号码校验（GB 11643）：15 位旧号或 18 位新号，
 * 检查地区码首位、出生日期和 18 位号码的校验码。
 */
public class IdcardValidator {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    private IdcardValidator() {
    }

    public static boolean isValidateIdcard(String idcard) {
        if (TextUtils.isEmpty(idcard)) return false;
        String s = idcard.trim().toUpperCase(Locale.ROOT);
        if (s.length() == 15) {
            // Old 15-digit numbers store the birth date as yyMMdd at positions 6 to 11, read as a
            // 1900s year: "800101" becomes "19800101".
            return s.matches("\\d{15}") && isValidArea(s) && isValidDate("19" + s.substring(6, 12));
        }
        // The format regex runs before isValidArea, so Integer.parseInt there only ever sees two
        // digits.
        if (s.length() != 18 || !s.matches("\\d{17}[\\dX]")) return false;
        if (!isValidArea(s) || !isValidDate(s.substring(6, 14))) return false;
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (s.charAt(i) - '0') * WEIGHTS[i];
        }
        // Each of the first 17 digits is multiplied by its weight, and the sum modulo 11 picks the
        // expected last character: a sum of 200 gives 200 % 11 = 2, so the number must end in "X".
        return CHECK_CODES[sum % 11] == s.charAt(17);
    }

    /** 省级地区码 11 到 82 */
    private static boolean isValidArea(String s) {
        int province = Integer.parseInt(s.substring(0, 2));
        return province >= 11 && province <= 82;
    }

    /** yyyyMMdd 为真实日期，且不晚于今天、不早于 1900 年 */
    private static boolean isValidDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
        format.setLenient(false);
        try {
            // Strict parsing makes a date such as "19990230" fail.
            Date date = format.parse(yyyyMMdd);
            return date.getTime() <= System.currentTimeMillis() && Integer.parseInt(yyyyMMdd.substring(0, 4)) >= 1900;
        } catch (ParseException e) {
            return false;
        }
    }
}
