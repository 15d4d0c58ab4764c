/*
 * Checks ValueUtil.format, which shows a fraction as a percent with at most one decimal and gives
 * 0% for empty or non-numeric text, and ConvertUtils' number parsing with defaults.
 */
package com.talnono.znm.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The number rules the home and search screens show their ratings and rates with. */
@RunWith(RobolectricTestRunner.class)
public class ValueUtilTest {

    @Test
    public void rateShowsAsAPercentWithAtMostOneDecimal() {
        assertEquals("95.6%", ValueUtil.format("0.956"));
        // 0.9565 is 95.65 percent and is shown as 95.7; 0.9 gives 90 with no trailing .0.
        assertEquals("95.7%", ValueUtil.format("0.9565"));
        assertEquals("90%", ValueUtil.format("0.9"));
        assertEquals("100%", ValueUtil.format("1"));
        assertEquals("0%", ValueUtil.format(""));
        assertEquals("0%", ValueUtil.format("暂无"));
    }

    @Test
    public void serverNumbersParseWithFallbacks() {
        assertEquals(12, ConvertUtils.stringToInt("12"));
        // Surrounding spaces are tolerated and the fraction is cut, not rounded: 12.9 gives 12;
        // the two-argument form returns its second argument for null.
        assertEquals(12, ConvertUtils.stringToInt(" 12.9 "));
        assertEquals(0, ConvertUtils.stringToInt("abc"));
        assertEquals(-1, ConvertUtils.stringToInt(null, -1));
        assertEquals(4.5f, ConvertUtils.stringToFloat("4.5"), 0f);
        assertEquals(0f, ConvertUtils.stringToFloat("four"), 0f);
    }
}
