package com.zenderix.fdtlib.util;

import android.os.CountDownTimer;

/**
 * Countdowns: {@link #setCountDown} builds a timer (not yet started) that reports the whole
 * seconds left on each tick and tells when time is up.
 */
public class DateUtil {

    /** Hears a countdown: the seconds left on each tick, then the end. */
    public interface CountDown {
        void onTick(int seconds);

        void onFinish();
    }

    /** A countdown timer that passes its ticks on to a {@link CountDown}. */
    public static class MyCountDownTimer extends CountDownTimer {

        private final CountDown countDown;

        /**
         * CountDownTimer times its ticks through a Handler, so the timer is built on a thread with
         * a Looper, such as the main thread.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval, CountDown countDown) {
            super(millisInFuture, countDownInterval);
            this.countDown = countDown;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // With a null listener the timer still runs but reports nothing.
            if (countDown != null) {
                // Rounded to the nearest second, so a 60 s countdown ticks 60, 59, ... 1.
                countDown.onTick((int) ((millisUntilFinished + 500) / 1000));
            }
        }

        @Override
        public void onFinish() {
            // The end is reported through this call alone, after the last tick.
            if (countDown != null) {
                countDown.onFinish();
            }
        }
    }

    /** A timer over totalMillis that ticks every intervalMillis; call start() on it to begin. */
    public MyCountDownTimer setCountDown(long totalMillis, long intervalMillis, CountDown countDown) {
        // A new timer is made on every call; an earlier one keeps ticking until cancel() is called
        // on it.
        return new MyCountDownTimer(totalMillis, intervalMillis, countDown);
    }
}
