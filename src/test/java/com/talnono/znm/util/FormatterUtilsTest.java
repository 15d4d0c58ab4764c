/*
 * Checks FormatterUtils.formatPrice: a yuan sign before the amount, cents shown as two decimals
 * only when not zero, and with true a minus placed ahead of the sign.
 */
package com.talnono.znm.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Money as the designer's order lists and details show it. */
@RunWith(RobolectricTestRunner.class)
public class FormatterUtilsTest {

    @Test
    public void pricesKeepCentsOnlyWhenThereAreAny() {
        assertEquals("¥", FormatterUtils.formatPrice(""));
        assertEquals("¥900", FormatterUtils.formatPrice("900"));
        assertEquals("¥12.50", FormatterUtils.formatPrice("12.5"));
        // 12.5 is padded to 12.50, while 12.0 drops its zero cents entirely.
        assertEquals("¥12", FormatterUtils.formatPrice("12.0"));
        assertEquals("¥1500", FormatterUtils.formatPrice(300 * 5));
        assertEquals("-¥12.50", FormatterUtils.formatPrice("-12.5", true));
        assertEquals("-¥30", FormatterUtils.formatPrice("-30", true));
    }
}
