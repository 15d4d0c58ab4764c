package com.zenbevio.secure.service;

import android.support.annotation.NonNull;

import com.zenbevio.secure.model.PayResult;

/**
 * Receives a bank service's result.
 */
public interface PayResultCallback {
    /**
     * Marked non-null: callers must not pass null, and implementers may rely on it.
     */
    void onPayResult(@NonNull PayResult payResult);
}
