/*
 * Turns price strings and numbers into display text, usually prefixed with the ¥ held in
 * PRICE_SIGN. getPrice(String, boolean) is the shared parser. It strips currency characters,
 * parses with ConvertUtils, and turns negatives into 0 unless allowNegative is set.
 * formatPrice(String, boolean) keeps whole-number input free of decimals and gives fractional
 * input two decimals. The two private getValue overloads put a minus sign in front of the ¥ when
 * negatives are allowed. Every method is static, and the class keeps no state beyond the constant
 * sign.
 */
package com.talnono.znm.util;

import android.text.TextUtils;

import java.text.DecimalFormat;

/**
 * 格式化工具类
 */
public class FormatterUtils {

    private static final String PRICE_SIGN = "¥";

    /**
     * 当价格为空时，返回空字符串
     */
    public static String formatEmptyPrice(String s) {
        // Pattern "0" rounds to a whole number with DecimalFormat's default half-even rounding, so
        // "12.5" gives "12" and "13.5" gives "14". Negative input becomes "0" because getPrice
        // clamps it.
        DecimalFormat df = new DecimalFormat("0");
        return TextUtils.isEmpty(s) ? "" : df.format(getPrice(s));
    }

    /**
     * 格式化数字为带¥的字符串
     */

    public static String formatPrice(String s) {
        return formatPrice(s, false);
    }

    public static String formatPriceWithDecimal(String s) {
        DecimalFormat df = new DecimalFormat("0.##");
        // The log uses the clamping getPrice, so a negative input logs 0 as its value even though
        // the returned text keeps the sign.
        LogUtil.i("s==" + s + " value=" + getPrice(s) + " result=" + df.format(getPrice(s)));
        // Pattern "0.##" drops trailing zeros, so "12.50" gives "12.5", "12.00" gives "12", and
        // "-3.5" stays "-3.5" because negatives are allowed here.
        return TextUtils.isEmpty(s) ? "" : df.format(getPrice(s, true));
    }

    /**
     * 转换价格为不带¥的字符串，整数值不带小数部分
     */
    public static String getFormatPrice(String price) {
        return getFormatPrice(price, false);
    }

    /**
     * 获取价格浮点数，为空或为负数时，返回0
     */
    public static float getPrice(String price) {
        return getPrice(price, false);
    }


    /**
     * 获取价格字符串，带人民币符号和2位小数
     */
    public static String getPriceWithDecimal(String price) {
        float value = ConvertUtils.stringToFloat(price);
        // Zero, negative and anything ConvertUtils does not parse to a positive value all give
        // "¥0" without decimals; "12.3" gives "¥12.30".
        if (value > 0) {
            DecimalFormat df = new DecimalFormat("0.00");
            return PRICE_SIGN + df.format(value);
        } else {
            return PRICE_SIGN + "0";
        }
    }


    /**
     * The string is used as given, not reformatted. With allowNegative and a negative value,
     * "-12.5" becomes "-¥12.5". Otherwise the sign is simply prepended, so "-12.5" becomes
     * "¥-12.5".
     */
    private static String getValue(String price, boolean allowNegative) {
        if (allowNegative && ConvertUtils.stringToFloat(price) < 0)
            return "-" + PRICE_SIGN + (price.startsWith("-") ? price.substring(1) : price);
        else
            return PRICE_SIGN + price;
    }

    /**
     * 获取价格字符串，带2位小数，不带人民币符号
     */
    public static String getValueWithDecimal(String price) {
        float value = ConvertUtils.stringToFloat(price);
        // Same rule as getPriceWithDecimal without the sign: "5" gives "5.00", and 0 or a negative
        // gives "0".
        if (value > 0) {
            DecimalFormat df = new DecimalFormat("0.00");
            return df.format(value);
        } else {
            return "0";
        }
    }

    /**
     * Empty input gives the bare "¥". A string with a dot is reformatted: "12.5" becomes "¥12.50",
     * and "12.0" truncates to 12 and becomes "¥12". A string without a dot is passed through
     * unchanged, so "12" becomes "¥12".
     */
    public static String formatPrice(String price, boolean allowNegative) {
        if (TextUtils.isEmpty(price)) {
            return PRICE_SIGN;
        } else if (price.contains(".")) {
            float priceValue = ConvertUtils.stringToFloat(price);
            int intPriceValue = (int) priceValue;
            // A zero remainder after truncating toward zero means the value is whole, so "-3.0"
            // goes to the int overload and becomes "-¥3" when negatives are allowed.
            if (priceValue - intPriceValue != 0) {
                DecimalFormat df = new DecimalFormat("0.00");
                return getValue(df.format(priceValue), allowNegative);
            } else
                return getValue(intPriceValue, allowNegative);
        } else {
            return getValue(price, allowNegative);
        }
    }

    /**
     * 获取价格字符串，不带人民币符号，整数值去掉小数部分.
     */
    public static String getFormatPrice(String price, boolean allowNegative) {
        if (TextUtils.isEmpty(price)) {
            return "";
        }

        // Unlike getPrice, a disallowed negative keeps its magnitude here: "-12.5" becomes
        // "12.50", not 0.
        if (!allowNegative && price.startsWith("-")) {
            price = price.substring(1);
        }

        if (price.contains(".")) {
            float priceValue = ConvertUtils.stringToFloat(price);
            int intPriceValue = (int) priceValue;
            // "8.0" gives "8", "8.1" gives "8.10", and input without a dot such as "8" is returned
            // unchanged.
            if (priceValue - intPriceValue != 0) {
                DecimalFormat df = new DecimalFormat("0.00");
                return df.format(priceValue);
            } else {
                return "" + intPriceValue;
            }
        } else {
            return price;
        }
    }

    public static float getPrice(String price, boolean allowNegative) {
        if (TextUtils.isEmpty(price)) {
            return 0.00f;
        }
        // The brackets form a character class, so every ¥, ￥, '|', 'n', 'u' and 'l' character is
        // removed. The text "null" therefore becomes empty.
        price = price.trim().replaceAll("[¥|￥|null]", "");
        float value = 0.00f;
        // Text with a dot is parsed as a float, and anything else as an int that is then widened
        // to float.
        if (price.contains(".")) {
            value = ConvertUtils.stringToFloat(price);
        } else {
            value = ConvertUtils.stringToInt(price);
        }
        // "¥-5" parses to -5, which is returned only when allowNegative is set; otherwise the
        // result is 0.
        if (!allowNegative && value < 0)
            return 0.00f;
        else
            return value;
    }

    /**
     * The int counterpart of getValue(String): -3 with allowNegative gives "-¥3", and without it
     * gives "¥-3".
     */
    private static String getValue(int price, boolean allowNegative) {
        if (allowNegative && price < 0)
            return "-" + PRICE_SIGN + Math.abs(price);
        else
            return PRICE_SIGN + price;
    }

    /**
     * Null is treated as empty, which getPrice turns into 0, giving "¥0", or "¥0.00" when
     * withDecimal is set.
     */
    public static String formatPrice(String price, boolean withDecimal, boolean allowNegative) {
        if (price == null) {
            price = "";
        }
        DecimalFormat df;
        // Two decimals are used when the text has a dot or withDecimal is set. "12.5" gives
        // "¥12.50", and "12" with withDecimal false gives "¥12".
        if (price.contains(".") || withDecimal) {
            df = new DecimalFormat("0.00");
        } else {
            df = new DecimalFormat("0");
        }
        float priceValue = getPrice(price, allowNegative);
        // Negatives reach here only when allowNegative is set, so "-7" gives "-¥7".
        if (priceValue >= 0) {
            return PRICE_SIGN + df.format(priceValue);
        } else {
            return "-" + PRICE_SIGN + df.format(Math.abs(priceValue));
        }
    }

    public static String formatPrice(int price) {
        // An int string never contains a dot, so it goes through unchanged: 5 gives "¥5", and -5
        // gives "¥-5" because negatives are not allowed here.
        return formatPrice(price + "");
    }

    public static String formatPrice(double price) {
        // Double.toString writes 3.0 as "3.0", which formatPrice shortens to "¥3", while 3.25
        // gives "¥3.25".
        return formatPrice(price + "");
    }

    /**
     * 价格取整并加¥，如 "12.6" 得 "¥12"；为空或负数时得 "¥0"
     */
    public static String formatPriceToInt(String price) {
        return PRICE_SIGN + (int) getPrice(price);
    }

    public static String formatPriceToInt(double price) {
        // Negatives are raised to 0 before the cast truncates the value, so 12.9 gives "¥12" and
        // -4 gives "¥0".
        return PRICE_SIGN + (int) Math.max(price, 0);
    }

    /** 与 getPriceSign 相同：价格前的货币符号 */
    public static String getSigh() {
        return getPriceSign();
    }

    public static String getPriceSign() {
        return PRICE_SIGN;
    }
}
