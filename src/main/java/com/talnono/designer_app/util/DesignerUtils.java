/*
 * Time helpers for designer orders. getRemainTime parses two "yyyy.MM.dd HH:mm:ss" strings and
 * splits the gap into days, hours and minutes; it also writes days and hours into two shared
 * static fields, so what callers read there depends on which call ran last. nextDate steps such a
 * string by one second. The remaining methods format counts of seconds as HH:mm:ss.
 */
package com.talnono.designer_app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 设计师端订单的时间计算：已等待时长、剩余交付时间（时间戳均为秒）
 */
public class DesignerUtils {

    /** getRemainTime / nextDate 使用的日期格式，与 DateUtilsl.DesignerDatetoStr 相同 */
    private static final String DATE_PATTERN = "yyyy.MM.dd HH:mm:ss";

    /**
     * 最近一次 getRemainTime 算出的剩余小时数（不含整天），例如剩余 1天5小时 时为 "5"；已超时为 "0"
     */
    public static String remainHourUnit = "0";

    /** 最近一次 getRemainTime 算出的剩余整天数 */
    public static String remainDayUnit = "0";

    private static Date parse(String date) {
        if (date == null) return null;
        try {
            return new SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).parse(date);
        } catch (ParseException e) {
            // Null input and text that cannot be parsed both give null, which callers take as
            // unrecognised.
            return null;
        }
    }

    /**
     * 从 currentDate 到 endDate（"yyyy.MM.dd HH:mm:ss"）的剩余时间，例如 "剩余1天5小时20分"；
     * 已到期或无法识别时返回 "0"。同时更新 remainHourUnit / remainDayUnit。
     */
    public static String getRemainTime(String currentDate, String endDate) {
        Date current = parse(currentDate);
        Date end = parse(endDate);
        // Equal times also count as expired and reset both unit fields to "0".
        if (current == null || end == null || !end.after(current)) {
            remainHourUnit = "0";
            remainDayUnit = "0";
            return "0";
        }
        // Milliseconds are truncated to whole seconds. Worked example: 105600 s gives days 1,
        // hours 19200/3600 = 5 and minutes 1200/60 = 20, so the result is "剩余1天5小时20分".
        long seconds = (end.getTime() - current.getTime()) / 1000;
        long days = seconds / 86400;
        long hours = seconds % 86400 / 3600;
        long minutes = seconds % 3600 / 60;
        remainDayUnit = String.valueOf(days);
        remainHourUnit = String.valueOf(hours);
        StringBuilder sb = new StringBuilder("剩余");
        if (days > 0) sb.append(days).append("天");
        // Hours are shown whenever there are days, even zero hours: 86460 s gives "剩余1天0小时1分".
        // Under one hour only minutes are shown: 59 s gives "剩余0分".
        if (days > 0 || hours > 0) sb.append(hours).append("小时");
        sb.append(minutes).append("分");
        return sb.toString();
    }

    /**
     * 把 "yyyy.MM.dd HH:mm:ss" 的时间往后推一秒（每秒刷新一次时使用）；无法识别时原样返回
     */
    public static String nextDate(String date) {
        Date d = parse(date);
        if (d == null) return date;
        return new SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).format(new Date(d.getTime() + 1000));
    }

    /**
     * 下单到服务器当前时间经过的秒数，不为负
     */
    public static long computeBetweenTime(long createTime, long serverTime) {
        // A server time earlier than the create time gives 0 rather than a negative gap.
        return Math.max(0, serverTime - createTime);
    }

    /**
     * 秒数按 "HH:mm:ss" 输出，例如 3725 得 "01:02:05"
     */
    public static String formatTime(long seconds) {
        if (seconds < 0) seconds = 0;
        // Hours do not wrap at 24: 90000 gives "25:00:00".
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /**
     * 从 start 到 now（秒级时间戳）经过的时长，按 "HH:mm:ss" 输出
     */
    public static String formatDuration(long start, long now) {
        // A start later than now gives a negative count, which formatTime clamps to "00:00:00".
        return formatTime(now - start);
    }

    /**
     * 下单后已等待的时长，例如 "已等待 01:02:05"
     */
    public static String formatElapsed(long createTime, long now) {
        return "已等待 " + formatDuration(createTime, now);
    }
}
