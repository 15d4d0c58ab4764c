package com.talnono.znm.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Gets message 0 when the pay deadline of the order passes, and redraws the buttons, which then
 * offer booking instead of paying.
 */
class PayCountdownHandler extends Handler {
    private final WeakReference<OrderDetailFragment> fragmentRef;

    PayCountdownHandler(OrderDetailFragment fragment) {
        // Bound to the main looper, so the buttons are redrawn on the UI thread.
        super(Looper.getMainLooper());
        // Held weakly, so a pending message does not keep a closed fragment alive.
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        OrderDetailFragment fragment = fragmentRef.get();
        // Dropped once the fragment is gone, detached, or has no order loaded.
        if (fragment == null || !fragment.isAdded() || fragment.orderData == null) {
            return;
        }
        if (msg.what == 0) {
            OrderDetailFragment.showButtons(fragment, true);
        }
    }
}
