/*
 * Spells numbers in Chinese numerals digit by digit: formatInteger adds a place unit after each
 * nonzero digit, formatFractionalPart maps digits with no units, and formatDecimal joins the two
 * around a dot.
 */
package com.talnono.znm.util;

public class NumberFormatUtil {

    /**
     * Indexed by a digit's place counted from the right, with index 0 for the ones place.
     */
    static String[] units = {"", "十", "百", "千", "万",
            "十万", "百万", "千万", "亿", "十亿", "百亿", "千亿", "万亿"};

    static char[] numArray = {'零', '一', '二', '三', '四',
            '五', '六', '七', '八', '九'};

    /**
     * Splits String.valueOf(number) at the dot. Integer.valueOf drops the fraction's leading
     * zeros, so the loop puts them back while leaving the last digit for formatFractionalPart.
     * Example 3.05: the fraction "05" parses to 5, the loop adds one 零, and the result is 三.零五.
     * Values printed in exponent form, such as 1.0E10, make the parse throw NumberFormatException,
     * as does an integer part outside int range.
     */
    public static String formatDecimal(double number) {
        String original = String.valueOf(number);
        int i = original.indexOf(".");
        int number1 = Integer.valueOf(original.substring(0, i));
        String fraction = original.substring(i + 1);
        int number2 = Integer.valueOf(fraction);
        StringBuilder sb = new StringBuilder();
        sb.append(formatInteger(number1)).append(".");
        for (int z = 0; z < fraction.length() - 1 && fraction.charAt(z) == '0'; z++) {
            sb.append(numArray[0]);
        }
        sb.append(formatFractionalPart(number2));
        return sb.toString();
    }

    public static String formatFractionalPart(int number) {
        String preStr = String.valueOf(number);
        char[] valArr = preStr.toCharArray();
        int len = valArr.length;
        StringBuilder m = new StringBuilder();
        for (int i = 0; i < len; i++) {
            String m_val = valArr[i] + "";
            int n = Integer.valueOf(m_val);
            m.append(numArray[n]);
        }
        return m.toString();
    }

    /**
     * Example 1005: 一千 first, then 零 for the first zero; the second zero is skipped because it
     * follows a zero, then 五, giving 一千零五. A negative number throws NumberFormatException when it
     * parses the '-' sign.
     */
    public static String formatInteger(int number) {
        String preStr = String.valueOf(number);
        char[] valArr = preStr.toCharArray();
        int len = valArr.length;
        StringBuilder m = new StringBuilder();
        for (int i = 0; i < len; i++) {
            String m_val = valArr[i] + "";
            int n = Integer.valueOf(m_val);
            boolean isZero = n == 0;
            String unit = units[(len - 1) - i];
            if (isZero) {
                // a leading zero only occurs for the number 0 itself
                if (i > 0 && '0' == valArr[i - 1]) {
                    continue;
                } else {
                    m.append(numArray[n]);
                    continue;
                }
            } else {
                m.append(numArray[n]);
                m.append(unit);
            }
        }
        return m.toString();
    }

}
