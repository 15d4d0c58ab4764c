package com.zenbevio.secure.service;

import com.zenbevio.secure.model.PayResult;

/**
 * Pays through one bank's mobile app or pay page.
 */
public interface BankService {

    /**
     * Set before start so the result has somewhere to go.
     */
    void setCallback(PayResultCallback callback);

    /** Asks the pay server for the bank order and hands it to the bank. */
    void start();

    /** The bank's answer once the user is back, or null while there is none. */
    PayResult getPayResult();

    /**
     * In BasePayService this destroys the web view, so nothing may run on the service afterwards.
     */
    void release();
}
