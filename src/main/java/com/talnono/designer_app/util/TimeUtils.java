/*
 * Texts for order countdowns and waits, built from plain second timestamps. Each method picks its
 * format from the largest nonzero unit. formatDuration matches DesignerUtils.formatTime.
 */
package com.talnono.designer_app.util;

import java.util.Locale;

/**
 * 订单倒计时与等待时长的文字（时间戳均为秒）
 */
public class TimeUtils {

    /**
     * 秒数表示的时长，按 "HH:mm:ss" 输出，例如 3725 得 "01:02:05"
     */
    public static String formatDuration(long seconds) {
        if (seconds < 0) seconds = 0;
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /**
     * 从 createTime 到 now 已等待的时长，例如 "2小时05分"，不足一小时为 "05分12秒"
     */
    public static String getWaitTime(long createTime, long now) {
        long seconds = Math.max(0, now - createTime);
        long days = seconds / 86400;
        long hours = seconds % 86400 / 3600;
        long minutes = seconds % 3600 / 60;
        if (days > 0) {
            // Worked example: 93784 s gives 1 day, 7384 % 86400 / 3600 = 2 hours and 3 minutes, so
            // the result is "1天2小时03分"; seconds are dropped once there is a day or an hour.
            return String.format(Locale.getDefault(), "%d天%d小时%02d分", days, hours, minutes);
        }
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d小时%02d分", hours, minutes);
        }
        // The clamp above makes a createTime in the future read "00分00秒".
        return String.format(Locale.getDefault(), "%02d分%02d秒", minutes, seconds % 60);
    }

    /**
     * 到 endTime 的支付倒计时，例如 "剩余 12:30"（分:秒），超过一小时为 "剩余 1:05:00"；已到期时为 ""
     */
    public static String getCountDown(long endTime, long now) {
        long remain = endTime - now;
        if (remain <= 0) return "";
        long hours = remain / 3600;
        if (hours > 0) {
            // 3900 s gives "剩余 1:05:00"; 750 s takes the branch below and gives "剩余 12:30".
            return String.format(Locale.getDefault(), "剩余 %d:%02d:%02d", hours, remain % 3600 / 60, remain % 60);
        }
        return String.format(Locale.getDefault(), "剩余 %02d:%02d", remain / 60, remain % 60);
    }

    /**
     * 到 endTime 的剩余时间，例如 "12分30秒"，超过一小时为 "1小时05分"；已到期时为 "0秒"
     */
    public static String formatRemainingTime(long endTime, long now) {
        long remain = Math.max(0, endTime - now);
        long hours = remain / 3600;
        long minutes = remain % 3600 / 60;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d小时%02d分", hours, minutes);
        }
        if (minutes > 0) {
            return String.format(Locale.getDefault(), "%d分%02d秒", minutes, remain % 60);
        }
        // Under a minute it returns bare seconds, such as "45秒"; an endTime already passed is
        // clamped to "0秒".
        return remain + "秒";
    }
}
