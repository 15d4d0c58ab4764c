/*
 * Runs Android CountDownTimers under string keys, with at most one timer per key, and sends each
 * one-second tick to a listener as HH:MM:SS text. Keyed timers and their date formatters live in
 * concurrent maps. clear cancels all keyed timers and empties the maps; removeCountDown does the
 * same for one key. A keyless overload starts a timer with no practical end that no map tracks.
 * All callers share one instance through the nested holder class.
 */
package com.talnono.znm.manager;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.talnono.znm.util.ConvertUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 统一控制倒计时
 */
public class CountDownManager {

    public interface OnCountDownListener {
        void onCountdown(CountDownTimer countdown, long millisUntilFinished, String time);
    }

    /**
     * Despite the names, both constants are milliseconds: one hour and one minute.
     */
    private final long SECONDS_OF_HOUR = 60 * 60 * 1000;
    private final long SECONDS_OF_MINUTES = 60 * 1000;

    private Map<String, SimpleDateFormat> timeFormatMap = new ConcurrentHashMap<>();
    private Map<String, CountDownTimer> countDownMap = new ConcurrentHashMap<>();
    private List<CountDownTimer> countDownList = new ArrayList<>();

    public void clear(){
        for (Map.Entry<String, CountDownTimer> timer : countDownMap.entrySet()) {
            timer.getValue().cancel();
        }
        countDownMap.clear();
        timeFormatMap.clear();
        countDownList.clear();
    }


    /**
     * Inputs are in seconds, and a zero in either returns an empty string. Example: start 1000,
     * end 4723 gives 3723000 ms, shown as "01:02:03". Start 100, end 40 returns "-60000" as text.
     * Hours are not wrapped at 24.
     */
    public String getCurrentTime(long startTime,long endTime){
        if(startTime==0||endTime==0){
            return "";
        }else{
            long count = (endTime - startTime) * 1000;
            if (count <= 0) {
                return count + "";
            } else {
                String time = String.format("%02d:%02d:%02d", count / SECONDS_OF_HOUR, (count % SECONDS_OF_HOUR) / SECONDS_OF_MINUTES, (count % SECONDS_OF_MINUTES) / 1000);
                return time;
            }
        }
    }

    /**
     * Cancels the timer and forgets the key.
     */
    public void removeCountDown(String key) {
        CountDownTimer timer = countDownMap.remove(key);
        if (timer != null) {
            timer.cancel();
        }
        timeFormatMap.remove(key);
    }

    public boolean startCountDown(String key, String startTime, String endTime, String format, final OnCountDownListener onCountDownListener) {
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            return false;
        }
        // Seconds are scaled to milliseconds; an end at or before the start gives a countdown of
        // 0, and false is returned.
        long countDownMillisTime = ConvertUtils.stringToLong(startTime) * 1000;
        long newTime = ConvertUtils.stringToLong(endTime) * 1000;
        long countdown = newTime > countDownMillisTime ? newTime - countDownMillisTime : 0;
        if (countdown == 0) {
            return false;
        }
        // If the key already has a running timer, true is returned without restarting it, and the
        // new listener and format are ignored.
        if (countDownMap.get(key) == null) {
            SimpleDateFormat formatter = new SimpleDateFormat(format);
            // UTC makes the finish text come from epoch 0 with zero time fields, whatever the
            // device's time zone.
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            timeFormatMap.put(key, formatter);
            CountDownTimer countDown = new CountDownTimer(countdown, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (onCountDownListener != null) {
                        String time = String.format("%02d:%02d:%02d", millisUntilFinished / SECONDS_OF_HOUR, (millisUntilFinished % SECONDS_OF_HOUR) / SECONDS_OF_MINUTES, (millisUntilFinished % SECONDS_OF_MINUTES) / 1000);
                        onCountDownListener.onCountdown(this, millisUntilFinished, time);
                    }
                }

                @Override
                public void onFinish() {
                    // The identity check stops a finished timer from removing a newer timer later
                    // registered under the same key.
                    if (countDownMap.get(key) == this) {
                        countDownMap.remove(key);
                        timeFormatMap.remove(key);
                    }
                    if (onCountDownListener != null) {
                        // At finish the formatter renders epoch 0 in UTC, so the text depends on
                        // the pattern rather than on a fixed "00:00:00".
                        onCountDownListener.onCountdown(this, 0, formatter.format(new Date(0)));
                    }
                }
            };
            countDownMap.put(key, countDown);
            countDownMap.get(key).start();
        }
        return true;
    }

    /**
     * The duration is Long.MAX_VALUE and the timer is never stored, so clear cannot cancel it.
     * Only code that holds the timer passed to the listener can stop it.
     */
    public void startCountDown(final OnCountDownListener onCountDownListener) {
        final CountDownTimer countDown = new CountDownTimer(Long.MAX_VALUE, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (onCountDownListener != null) {
                    String time = String.format("%02d:%02d:%02d", millisUntilFinished / SECONDS_OF_HOUR, (millisUntilFinished % SECONDS_OF_HOUR) / SECONDS_OF_MINUTES, (millisUntilFinished % SECONDS_OF_MINUTES) / 1000);
                    onCountDownListener.onCountdown(this, millisUntilFinished, time);
                }
            }

            @Override
            public void onFinish() {
                if (onCountDownListener != null) {
                    onCountDownListener.onCountdown(this, 0, "00:00:00");
                }
            }
        };
        countDown.start();
    }

    public static CountDownManager getInstance() {
        return CountDownManager.Singleton.instance;
    }

    private CountDownManager() {

    }

    public static class Singleton {
        public static final CountDownManager instance = new CountDownManager();  // 线程安全，实现延迟加载,且支持高并发应用场景，静态内部类在getInstance()调用之前不会初始化instance，故不会产生资源浪费
    }

}
