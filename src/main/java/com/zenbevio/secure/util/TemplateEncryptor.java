/*
 * Builds the request body for a template trade: the params JSON is turned into text, its UTF-8
 * bytes are Base64-encoded without line breaks, and the result is put under the single key
 * req_data of a new map.
 */
package com.zenbevio.secure.util;

import android.util.Base64;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Wraps a template trade's body: the JSON, Base64-encoded, under "req_data".
 */
public class TemplateEncryptor {

    private TemplateEncryptor() {
    }

    public static Map<String, String> encrypt(JSONObject params) {
        Map<String, String> map = new HashMap<String, String>();
        try {
            map.put("req_data", Base64.encodeToString(params.toString().getBytes("UTF-8"), Base64.NO_WRAP));
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, the map comes back empty instead of throwing.
            e.printStackTrace();
        }
        return map;
    }
}
