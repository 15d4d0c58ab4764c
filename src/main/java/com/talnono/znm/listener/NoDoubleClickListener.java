/*
 * Debounces view clicks. onClick passes a click on to onDebouncedClick only when more than
 * getMinClickDelayTimelay() milliseconds (1000 by default) have passed since the last click it
 * passed on. Subclasses supply the click action and may override the delay.
 */
package com.talnono.znm.listener;

import android.view.View;

import com.talnono.znm.util.DateTimeUtils;

/**
 * @Description 点击事件 做防抖处理
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {
    private long lastClickTime = 0;
    private int MIN_CLICK_DELAY_TIME;

    @Override
    public void onClick(View v) {
        // The delay is re-read on every click, so an override may return a different value each
        // time.
        MIN_CLICK_DELAY_TIME = getMinClickDelayTimelay();
        long currentTime = DateTimeUtils.getCalendar().getTimeInMillis();
        // 防抖动：连续两次点击之间的时间大于间隔时间时才有响应
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            // Only accepted clicks move the timestamp, so taps that are rejected do not extend the
            // window. For example, taps at 0, 900 and 1100 ms fire at 0 and 1100 only.
            lastClickTime = currentTime;
            onDebouncedClick(v);
        }
    }

    protected abstract void onDebouncedClick(View v);

    /**
     * 间隔时间1秒钟
     */
    public int getMinClickDelayTimelay() {
        return 1 * 1000;
    }
}
