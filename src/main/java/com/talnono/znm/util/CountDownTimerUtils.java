/*
 * Keeps one process-wide set of countdowns keyed by strings the caller chooses, with each key's
 * account and current callback in separate maps. Starting a key cancels its previous timer. Every
 * tick looks up the key's callback again, so a page can remove its callback when it leaves and set
 * a new one when it returns while the timer keeps running. isOver reports a key as done once its
 * timer finishes.
 */
package com.talnono.znm.util;

import android.os.CountDownTimer;

import java.util.HashMap;
import java.util.Map;

/**
 * 验证码重发的倒计时（60 秒），按键区分，离开页面后仍在计时，回到页面可重新挂上回调。
 */
public class CountDownTimerUtils {

    /** 倒计时时长 */
    public static final long COUNT_DOWN_MILLIS = 60 * 1000L;
    private static final long INTERVAL_MILLIS = 1000L;

    /** 每秒一次，结束时 millisUntilFinished 为 0；account 为开始计时时给出的账号 */
    public interface OnCountDownCallBack {
        void onCountDownCallBack(long millisUntilFinished, String account);
    }

    private static CountDownTimerUtils instance;

    private final Map<String, CountDownTimer> timers = new HashMap<>();
    private final Map<String, String> accounts = new HashMap<>();
    private final Map<String, OnCountDownCallBack> callBacks = new HashMap<>();

    private CountDownTimerUtils() {
    }

    public static synchronized CountDownTimerUtils getInstance() {
        if (instance == null) {
            instance = new CountDownTimerUtils();
        }
        return instance;
    }

    /** 为 key 开始计时（已有的重新开始） */
    public void startCountDown(final String key, final String account) {
        // Cancelling the old timer stops its ticks and its onFinish, so it cannot remove the new
        // timer from the map.
        CountDownTimer old = timers.remove(key);
        if (old != null) old.cancel();
        accounts.put(key, account);
        CountDownTimer timer = new CountDownTimer(COUNT_DOWN_MILLIS, INTERVAL_MILLIS) {
            @Override
            public void onTick(long millisUntilFinished) {
                OnCountDownCallBack callBack = callBacks.get(key);
                // With no callback registered the tick is dropped, but the timer keeps counting.
                if (callBack != null) callBack.onCountDownCallBack(millisUntilFinished, account);
            }

            @Override
            public void onFinish() {
                // Removing first makes isOver true by the time the callback receives 0.
                timers.remove(key);
                OnCountDownCallBack callBack = callBacks.get(key);
                if (callBack != null) callBack.onCountDownCallBack(0, account);
            }
        };
        timers.put(key, timer);
        timer.start();
    }

    /** key 没有进行中的计时 */
    public boolean isOver(String key) {
        // True both for keys never started and for finished ones.
        return !timers.containsKey(key);
    }

    public void setOnCountDownCallBack(String key, OnCountDownCallBack callBack) {
        // Replaces any earlier callback for the key, so each key has only one callback.
        callBacks.put(key, callBack);
    }

    /** 去掉 key 的回调（计时继续） */
    public void removeCallBack(String key) {
        callBacks.remove(key);
    }
}
