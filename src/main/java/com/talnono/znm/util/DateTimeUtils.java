/*
 * Converts times between server strings, millisecond values, Date and Calendar, and turns them
 * into display text for dates, day counts, weekdays and durations. Every String-taking method
 * first passes the text through toMillis, which accepts a seconds or milliseconds timestamp or one
 * of the listed date layouts and returns -1 when nothing matches; callers turn that -1 into "" or
 * 0. Day counts go through startOfDay, so only the local calendar date matters. Formatting and
 * Calendar work use the device's default locale and time zone, and SimpleDateFormat instances are
 * created per call rather than shared.
 */
package com.talnono.znm.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具。
 * 字符串形式的时间可以是秒级时间戳（服务器的常用形式，如 "1565452800"）、毫秒级时间戳（13 位以上），
 * 或 "yyyy-MM-dd HH:mm:ss"、"yyyy.MM.dd" 等日期串；long 形式的时间为毫秒。
 */
public class DateTimeUtils {

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, and that field counts Sunday as 1, so the array
     * starts with Sunday: Monday (2) maps to index 1, "一".
     */
    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};

    /** 非数字的时间串依次按这些格式解析 */
    private static final String[] DATE_PATTERNS = {
            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
            "yyyy.MM.dd HH:mm:ss", "yyyy.MM.dd HH:mm", "yyyy.MM.dd",
            "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd"};

    private DateTimeUtils() {
    }

    /** 时间串转为毫秒；无法识别时为 -1 */
    private static long toMillis(String time) {
        if (TextUtils.isEmpty(time)) return -1;
        String s = time.trim();
        if (s.matches("-?\\d+")) {
            try {
                long value = Long.parseLong(s);
                // Thirteen or more characters are read as milliseconds and fewer as seconds:
                // "1565452800" (10 digits) becomes 1565452800000, while "1565452800000" is kept as
                // it is.
                return s.length() >= 13 ? value : value * 1000L;
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        for (String pattern : DATE_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
            // Strict parsing rejects impossible dates such as "2019-02-30" instead of rolling them
            // into March, so the next pattern or the -1 result takes over.
            format.setLenient(false);
            try {
                return format.parse(s).getTime();
            } catch (ParseException ignored) {
            }
        }
        return -1;
    }

    // ---------------------------------------------------------------- 格式化

    public static String formatDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String formatDate(Date date, String pattern) {
        if (date == null) return "";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** 时间串按格式输出；空串或无法识别时为 "" */
    public static String formatDate(String time, String pattern) {
        long millis = toMillis(time);
        if (millis < 0) return "";
        return formatDate(millis, pattern);
    }

    /** 按格式解析时间串；无法解析时为 null */
    public static Date parseTime(String time, String pattern) {
        if (TextUtils.isEmpty(time)) return null;
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 消息时间：今天显示 "HH:mm"，昨天显示 "昨天"，更早显示 "yyyy.MM.dd"；空串或无法识别时为 ""。
     */
    public static String formatMsgDate(String time) {
        long millis = toMillis(time);
        // Unlike formatDate, 0 is rejected here as well, so a "0" timestamp shows nothing.
        if (millis <= 0) return "";
        // days is the calendar-day difference from the message to now: 0 for today, 1 for
        // yesterday; a message dated in the future (negative) or two or more days back falls
        // through to the full date.
        int days = getDayCount(millis, System.currentTimeMillis());
        if (days == 0) {
            return formatDate(millis, "HH:mm");
        } else if (days == 1) {
            return "昨天";
        }
        return formatDate(millis, "yyyy.MM.dd");
    }

    // ---------------------------------------------------------------- 区间

    /** 起止日期按同一格式输出，中间以 " - " 相连，例如 "2019.08.01 - 2019.08.05"；任一为空时为 "" */
    public static String getBetweenDate(String start, String end, String pattern) {
        long startMillis = toMillis(start);
        long endMillis = toMillis(end);
        // Both ends must be recognized; if either fails, the whole range is hidden.
        if (startMillis < 0 || endMillis < 0) return "";
        return formatDate(startMillis, pattern) + " - " + formatDate(endMillis, pattern);
    }

    public static String getBetweenDate(Date start, Date end, String pattern) {
        if (start == null || end == null) return "";
        return formatDate(start, pattern) + " - " + formatDate(end, pattern);
    }

    /**
     * 起止日期各用自己的格式，直接相连（分隔符写在结束格式里），
     * 例如 ("yyyy.MM.dd", " - MM.dd") 得 "2024.05.01 - 05.03"；起始为空时为 ""，结束为空时只有起始。
     */
    public static String getBetweenDate(String start, String startPattern, String end, String endPattern) {
        long startMillis = toMillis(start);
        // Only the start decides whether anything is shown; an unrecognized end just drops the
        // second part, e.g. start "2024-05-01" with end "" gives "2024.05.01".
        if (startMillis < 0) return "";
        long endMillis = toMillis(end);
        String result = formatDate(startMillis, startPattern);
        if (endMillis >= 0) result += formatDate(endMillis, endPattern);
        return result;
    }

    /** 两个时间相差的自然日数（end 减 start，按本地日期计，跨过零点即算一天）；无法识别时为 0 */
    public static int getDayCount(String start, String end) {
        long startMillis = toMillis(start);
        long endMillis = toMillis(end);
        // Unrecognized input gives 0, the same result as two times on the same day.
        if (startMillis < 0 || endMillis < 0) return 0;
        return getDayCount(startMillis, endMillis);
    }

    public static int getDayCount(Date start, Date end) {
        if (start == null || end == null) return 0;
        return getDayCount(start.getTime(), end.getTime());
    }

    private static int getDayCount(long startMillis, long endMillis) {
        Calendar startDay = startOfDay(startMillis);
        Calendar endDay = startOfDay(endMillis);
        // 按日期逐日计，不受夏令时带来的 23/25 小时影响
        long diff = endDay.getTimeInMillis() - startDay.getTimeInMillis();
        // Both sides are local midnights, so 23:50 on the 1st and 00:10 on the 2nd give an
        // 86,400,000 ms gap and a result of 1, although only 20 minutes passed; a 23-hour gap
        // divides to 0.958 and rounds to 1.
        return (int) Math.round(diff / (24d * 60 * 60 * 1000));
    }

    /** 与 {@link #getDayCount(String, String)} 相同：相差的自然日数（如酒店的晚数、航班的跨天数） */
    public static int getDayBetween(String start, String end) {
        return getDayCount(start, end);
    }

    /**
     * Returns a new Calendar in the default time zone, moved to 00:00:00.000 of the same local
     * day; getDayCount compares these midnights.
     */
    private static Calendar startOfDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    // ---------------------------------------------------------------- 星期

    /** 星期，前缀加一个汉字，例如 ("周", 时间) 得 "周一"；无法识别时为 "" */
    public static String getWeekStr(String prefix, String time) {
        long millis = toMillis(time);
        if (millis < 0) return "";
        return getWeekStr(prefix, millis);
    }

    public static String getWeekStr(String prefix, long millis) {
        Calendar calendar = getCalendar(millis);
        return prefix + WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** 日期加星期，例如 "2019.08.01 周四" */
    public static String getDateAndWeek(long millis, String pattern, String weekPrefix) {
        return formatDate(millis, pattern) + " " + getWeekStr(weekPrefix, millis);
    }

    // ---------------------------------------------------------------- 时长

    /** 两个时间之间的时长，例如 "2小时30分"；无法识别或结束不晚于开始时为 "" */
    public static String getDuration(String start, String end) {
        long startMillis = toMillis(start);
        long endMillis = toMillis(end);
        if (startMillis < 0 || endMillis < 0 || endMillis <= startMillis) return "";
        // Milliseconds are cut down to whole seconds before formatting, so a 59.9-second gap
        // counts as 59 seconds.
        return getDuration((endMillis - startMillis) / 1000);
    }

    /** 秒数表示的时长，例如 9000 得 "2小时30分"，1800 得 "30分"，90000 得 "1天1小时" */
    public static String getDuration(long seconds) {
        if (seconds <= 0) return "";
        long days = seconds / 86400;
        // Hours come from what is left after whole days, and minutes from what is left after whole
        // hours.
        long hours = seconds % 86400 / 3600;
        long minutes = seconds % 3600 / 60;
        StringBuilder sb = new StringBuilder();
        if (days > 0) sb.append(days).append("天");
        if (hours > 0) sb.append(hours).append("小时");
        if (minutes > 0) sb.append(minutes).append("分");
        // Seconds are dropped, so any positive span under a minute would print nothing and becomes
        // "1分" (45 seconds gives "1分"), while 86,430 seconds gives just "1天".
        if (sb.length() == 0) sb.append("1分");
        return sb.toString();
    }

    /**
     * 剩余时间（秒级时间戳），例如 "2天3小时15分"；已到期时为 "0分"。
     */
    public static String getSimpleRemainTime(long nowSeconds, long endSeconds) {
        long remain = endSeconds - nowSeconds;
        if (remain <= 0) return "0分";
        long days = remain / 86400;
        long hours = remain % 86400 / 3600;
        long minutes = remain % 3600 / 60;
        StringBuilder sb = new StringBuilder();
        if (days > 0) sb.append(days).append("天");
        // Unlike getDuration, zero parts are kept once a larger unit is present, and minutes are
        // always printed: 86,520 seconds remaining gives "1天0小时2分".
        if (days > 0 || hours > 0) sb.append(hours).append("小时");
        sb.append(minutes).append("分");
        return sb.toString();
    }

    /** 已等待的秒数，按 "HH:mm:ss" 输出，例如 3725 得 "01:02:05" */
    public static String getSimpleNewOrderTime(long seconds) {
        if (seconds < 0) seconds = 0;
        // Hours are not wrapped at 24, so 90,000 seconds gives "25:00:00"; negative input shows
        // "00:00:00".
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, secs);
    }

    // ---------------------------------------------------------------- Calendar

    public static Calendar getCalendar() {
        return Calendar.getInstance();
    }

    /**
     * Like the no-argument version, returns a fresh instance in the default time zone and locale
     * that callers may change freely.
     */
    public static Calendar getCalendar(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }
}
