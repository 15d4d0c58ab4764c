/*
 * Stand-in for the Weibo SDK's request parameters (com.sina.weibo.sdk.net.WeiboParameters).
 */
package com.sina.weibo.sdk.net;

import java.util.LinkedHashMap;
import java.util.Map;

public class WeiboParameters {

    private final Map<String, Object> params = new LinkedHashMap<>();

    public WeiboParameters(String appKey) {
    }

    public void put(String key, String value) {
        params.put(key, value);
    }

    public void put(String key, byte[] value) {
        params.put(key, value);
    }

    public Object get(String key) {
        return params.get(key);
    }
}
