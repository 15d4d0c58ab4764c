/*
 * Measures how long the screen stayed off and reports screen state changes over EventBus.
 * Screen-off posts a locked event. Screen-on posts an unlocked event carrying the whole seconds
 * elapsed since the last screen-off this instance saw.
 */
package com.talnono.znm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talnono.znm.bean.EventBusModel;

import io.rong.eventbus.EventBus;

public class ScreenReceiver extends BroadcastReceiver {

    /**
     * These timestamps live only in this receiver instance. A new instance starts again from 0.
     */
    private long lockTime = 0L;
    private long unlockTime = 0L;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null) {
            if (action.equals(Intent.ACTION_SCREEN_ON)) {
                unlockTime = System.currentTimeMillis();
                // Integer division truncates: off at 1,000,000 ms and on at 1,065,500 ms gives 65
                // seconds. If no screen-off has been seen yet, lockTime is 0 and the result is the
                // full epoch time in seconds.
                long disTime = (unlockTime - lockTime) / 1000L;
                EventBus.getDefault().post(new EventBusModel.LockedTime(false, disTime));
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                lockTime = System.currentTimeMillis();
                EventBus.getDefault().post(new EventBusModel.LockedTime(true));
            }
        }
    }
}
