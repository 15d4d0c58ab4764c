package com.zenbevio.secure.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Wraps request bodies in the two message formats of the pay server.
 */
public class RequestPacker {

    private RequestPacker() {
    }

    /** Version one: the body under "req_data", with the environment flag. */
    public static JSONObject packVersion1(JSONObject request, boolean isTestMode) {
        JSONObject packed = new JSONObject();
        try {
            packed.put("ver", "1");
            packed.put("env", isTestMode ? "test" : "prod");
            packed.put("req_data", request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return packed;
    }

    /**
     * Version two: a copy of the body signed with the key (MD5 of the sorted non-empty
     * "key=value" pairs joined by '&', followed by "&key=" and the key).
     */
    public static JSONObject packVersion2(JSONObject request, String key) {
        JSONObject packed;
        try {
            // The body is copied through its text, so the caller's object gets no sign fields.
            // request must not be null.
            packed = new JSONObject(request.toString());
        } catch (JSONException e) {
            return request;
        }
        List<String> names = new ArrayList<String>();
        Iterator<String> it = packed.keys();
        while (it.hasNext()) {
            names.add(it.next());
        }
        // Sorting by name fixes the order of the signed string: {b:"2", a:"1"} with key k signs
        // "a=1&b=2&key=k".
        Collections.sort(names);
        StringBuilder sb = new StringBuilder();
        for (String name : names) {
            String value = packed.optString(name, "");
            // Empty values are left out of the signed string but stay in the body.
            if (value.length() == 0) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(name).append('=').append(value);
        }
        // The key is appended even when no pair was kept, giving "&key=k".
        sb.append("&key=").append(key);
        try {
            // These fields are added after the string is built, so they are not part of what is
            // signed.
            packed.put("sign_type", "MD5");
            packed.put("sign", md5(sb.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return packed;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Two hex digits per byte: the 16-byte MD5 gives 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
