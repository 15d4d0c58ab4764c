/*
 * Parses strings into numbers and booleans with a fallback value, rounds ratings to half stars,
 * and writes small numbers as Chinese numerals. Parsing trims whitespace first. Integer parsing
 * falls back to decimal parsing, so a value like "12.0" still converts.
 */
package com.talnono.znm.util;

import android.text.TextUtils;

/**
 * 字符串与数值之间的转换；空串或无法解析的内容一律得到默认值（未给出时为 0 / false）。
 */
public class ConvertUtils {

    private static final String[] CHINESE_DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    private ConvertUtils() {
    }

    public static int stringToInt(String value) {
        return stringToInt(value, 0);
    }

    public static int stringToInt(String value, int defaultValue) {
        if (TextUtils.isEmpty(value)) return defaultValue;
        String s = value.trim();
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            // "12.0" 之类的小数串取整数部分
            try {
                // The cast truncates toward zero, so "12.7" gives 12 and "-3.9" gives -3. Values
                // beyond the int range clamp, so "3000000000" gives 2147483647.
                return (int) Double.parseDouble(s);
            } catch (NumberFormatException e2) {
                return defaultValue;
            }
        }
    }

    public static long stringToLong(String value) {
        if (TextUtils.isEmpty(value)) return 0L;
        String s = value.trim();
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            try {
                // Same truncation and clamping as stringToInt, to the long range.
                return (long) Double.parseDouble(s);
            } catch (NumberFormatException e2) {
                return 0L;
            }
        }
    }

    public static float stringToFloat(String value) {
        if (TextUtils.isEmpty(value)) return 0f;
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    public static double stringToDouble(String value) {
        if (TextUtils.isEmpty(value)) return 0d;
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0d;
        }
    }

    /** "1" 或 "true"（不分大小写）为 true，其余为 false */
    public static boolean stringToBoolean(String value) {
        if (TextUtils.isEmpty(value)) return false;
        String s = value.trim();
        // Any string that parses to a non-zero int counts as true, so "2" is true. "0.5" truncates
        // to 0 and "yes" fails parsing, so both are false.
        return "true".equalsIgnoreCase(s) || stringToInt(s) != 0;
    }

    /** 评分取到最近的半星，限定在 0 到 5 之间，例如 4.3 得 4.5，4.2 得 4.0 */
    public static float getRatingValue(float value) {
        if (value <= 0) return 0f;
        if (value >= 5) return 5f;
        return Math.round(value * 2) / 2f;
    }

    /** 0 到 99 的中文数字，例如 1 得 "一"，10 得 "十"，21 得 "二十一"；其余原样输出 */
    public static String getNumberText(int number) {
        if (number < 0 || number > 99) return String.valueOf(number);
        if (number < 10) return CHINESE_DIGITS[number];
        int tens = number / 10;
        int ones = number % 10;
        StringBuilder sb = new StringBuilder();
        // A tens digit of 1 is written as just 十, so 15 gives 十五; 35 has tens 3 and ones 5, giving
        // 三十五.
        if (tens > 1) sb.append(CHINESE_DIGITS[tens]);
        sb.append("十");
        if (ones > 0) sb.append(CHINESE_DIGITS[ones]);
        return sb.toString();
    }
}
