/*
 * Checks that DateTimeUtils.formatDate reads epoch seconds, epoch milliseconds, a dash-separated
 * date-time and a slash-separated date as the same day, and gives an empty string for non-date
 * text or empty input.
 */
package com.talnono.znm.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** The server's time strings as the review dates show them. */
@RunWith(RobolectricTestRunner.class)
public class DateTimeUtilsTest {

    @Test
    public void secondsMillisAndDateStringsAllFormat() throws Exception {
        // Parsed in the default zone, so both numeric forms name 2019-08-11 09:30 local time; the
        // parsed value has no seconds, so millis / 1000 loses nothing.
        long millis = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).parse("2019-08-11 09:30").getTime();
        assertEquals("2019.08.11", DateTimeUtils.formatDate(String.valueOf(millis / 1000), "yyyy.MM.dd"));
        assertEquals("2019.08.11", DateTimeUtils.formatDate(String.valueOf(millis), "yyyy.MM.dd"));
        assertEquals("2019.08.11", DateTimeUtils.formatDate("2019-08-11 09:30:00", "yyyy.MM.dd"));
        assertEquals("2019.08.11", DateTimeUtils.formatDate("2019/08/11", "yyyy.MM.dd"));
        assertEquals("", DateTimeUtils.formatDate("昨天", "yyyy.MM.dd"));
        assertEquals("", DateTimeUtils.formatDate("", "yyyy.MM.dd"));
    }
}
