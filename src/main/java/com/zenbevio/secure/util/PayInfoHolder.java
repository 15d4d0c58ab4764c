package com.zenbevio.secure.util;

import com.zenbevio.secure.model.PayInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps the PayInfo of each running pay flow in memory; the flow's pages find it by key.
 */
public class PayInfoHolder {

    /**
     * An entry stays until remove is called with its key. It is lost when the process ends, and
     * get then returns null.
     */
    private static final Map<String, PayInfo> PAY_INFOS = new HashMap<String, PayInfo>();

    private PayInfoHolder() {
    }

    /** Stores a flow's PayInfo and returns the key its pages carry. */
    public static synchronized String put(PayInfo payInfo) {
        // Each put makes a new random key, so the same PayInfo put twice is stored under two keys.
        String key = UUID.randomUUID().toString();
        PAY_INFOS.put(key, payInfo);
        return key;
    }

    /** The PayInfo stored under this key, or null. */
    public static synchronized PayInfo get(String key) {
        return key == null ? null : PAY_INFOS.get(key);
    }

    public static PayInfo getPayInfo(String key) {
        return get(key);
    }

    public static PayInfo of(String key) {
        return get(key);
    }

    public static synchronized void remove(String key) {
        if (key != null) {
            PAY_INFOS.remove(key);
        }
    }
}
