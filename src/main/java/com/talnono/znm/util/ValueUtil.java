/*
 * Formats a decimal ratio string as percentage text.
 */
package com.talnono.znm.util;

import java.math.BigDecimal;

/**
 * 比率的显示。
 */
public class ValueUtil {

    private ValueUtil() {
    }

    /**
     * 以小数给出的比率（如好评率 "0.956"）转为百分数，最多保留一位小数并去掉末尾的 0，
     * 例如 "0.956" 得 "95.6%"，"0.9" 得 "90%"；空串或无法解析时得 "0%"。
     */
    public static String format(String rate) {
        double value = ConvertUtils.stringToDouble(rate) * 100;
        // Rounds half up to one decimal, then strips zeros: 95.6 stays 95.6, while 90.0 becomes
        // 9E+1 with scale -1.
        BigDecimal decimal = new BigDecimal(value).setScale(1, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
        // Resets a negative scale to 0 so the value is held as a plain integer such as 90.
        if (decimal.scale() < 0) decimal = decimal.setScale(0);
        return decimal.toPlainString() + "%";
    }
}
