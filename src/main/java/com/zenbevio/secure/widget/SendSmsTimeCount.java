package com.zenbevio.secure.widget;

import android.os.CountDownTimer;

import java.util.HashMap;
import java.util.Map;

/**
 * SMS resend countdowns (60 seconds), one per slot, shared by the pages that use the same slot so
 * that a running countdown survives a page change.
 */
public class SendSmsTimeCount {

    public static final String RESEND_TEXT = "获取验证码";
    private static final long TOTAL_MS = 60000;
    /**
     * Entries are never removed, so each slot's instance lasts as long as the process.
     */
    private static final Map<Integer, SendSmsTimeCount> SLOTS = new HashMap<Integer, SendSmsTimeCount>();

    /** Told every second while counting and once at the end. */
    public interface OnTimeTick {
        void timeTick(String text);

        void timeFinish();
    }

    private CountDownTimer timer;
    /**
     * True before the first start, so a new slot reads as not counting.
     */
    private boolean finished = true;
    private OnTimeTick listener;

    private SendSmsTimeCount() {
    }

    public static synchronized SendSmsTimeCount getTimeCount(int slot) {
        SendSmsTimeCount count = SLOTS.get(slot);
        if (count == null) {
            count = new SendSmsTimeCount();
            SLOTS.put(slot, count);
        }
        return count;
    }

    /**
     * Each slot has one listener, so a page setting it replaces the previous page's.
     */
    public void setTimeTickListener(OnTimeTick listener) {
        this.listener = listener;
    }

    /** Starts (or restarts) the countdown. */
    public void start() {
        // Cancelling the old timer means a restart leaves only one timer ticking.
        if (timer != null) {
            timer.cancel();
        }
        finished = false;
        timer = new CountDownTimer(TOTAL_MS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (listener != null) {
                    // Rounds up, so 59,400 ms left shows 60 and 1 ms shows 1.
                    listener.timeTick((millisUntilFinished + 999) / 1000 + "秒后重发");
                }
            }

            @Override
            public void onFinish() {
                end();
            }
        };
        timer.start();
    }

    /** Stops the countdown at once. */
    public void finish() {
        // end() runs even when no countdown is running, so the listener always hears timeFinish.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        end();
    }

    public boolean isFinish() {
        return finished;
    }

    private void end() {
        finished = true;
        if (listener != null) {
            listener.timeFinish();
        }
    }
}
