package com.talnono.znm.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Gets message 0 when the pay deadline passes: the next step then becomes submitting the order
 * for pricing.
 */
class PayTimeHandler extends Handler {
    private final WeakReference<CommonPassergerFragment> fragmentRef;

    PayTimeHandler(CommonPassergerFragment fragment) {
        // Main looper, so the button text is set on the UI thread.
        super(Looper.getMainLooper());
        // Held weakly, so a pending message does not keep the fragment alive.
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        CommonPassergerFragment fragment = fragmentRef.get();
        // Only message 0 counts; a collected fragment drops it.
        if (fragment == null || msg.what != 0) {
            return;
        }
        // The expired state is recorded before the label changes.
        CommonPassergerFragment.markPayExpired(fragment);
        if (fragment.nextButton != null) {
            fragment.nextButton.setText("提交核价");
        }
    }
}
