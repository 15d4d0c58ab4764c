/*
 * Throttles repeated clicks with one process-wide timestamp: isFastClick returns true when it is
 * called within 3000 ms of its previous call, and reset sets the timestamp back to zero.
 */
package com.talnono.znm.util;

/**
 * 连续点击处理
 */

public class ClickUtils {

    /**
     * 3秒钟之内最多点击一次
     */
    private static final int MIN_CLICK_DELAY_TIME = 3000;
    private static long lastClickTime = 0;

    public static boolean isFastClick() {
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        // The first call after start or reset sees a gap of the whole epoch time, which is far
        // above 3000, so it returns false.
        if ((currentClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            flag = false;
        }
        // Stored even when the click is rejected, so tapping every 2000 ms keeps returning true:
        // each call measures the gap from the previous tap, not from the last accepted one.
        lastClickTime = currentClickTime;
        return flag;
    }

    /**
     * 恢复上次点击时间
     */
    public static void reset() {
        lastClickTime = 0;
    }
}
