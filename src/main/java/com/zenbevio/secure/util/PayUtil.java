package com.zenbevio.secure.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Iterator;

/**
 * Query strings of the mobile-bank pay pages.
 */
public class PayUtil {

    private PayUtil() {
    }

    /**
     * Appends the params to url as a query string (values encoded when a charset is given). An
     * empty url gives the query string alone.
     */
    public static String appendParams(String url, JSONObject params, String charset) {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            Iterator<String> it = params.keys();
            while (it.hasNext()) {
                String key = it.next();
                String value = params.optString(key, "");
                // With a null charset, values go in as they are. Keys are never encoded.
                if (charset != null) {
                    try {
                        // URLEncoder turns a space into '+'.
                        value = URLEncoder.encode(value, charset);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(key).append('=').append(value);
            }
        }
        if (url == null || url.length() == 0) {
            return query.toString();
        }
        if (query.length() == 0) {
            return url;
        }
        // For example, "p?x=1" with a=2 gives "p?x=1&a=2", and "p" with a=2 gives "p?a=2".
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    /** Reads "a=1&b=2" (the part after '?' when there is one) into a JSON object. */
    public static JSONObject parseParams(String text) {
        JSONObject json = new JSONObject();
        if (text == null) {
            return json;
        }
        int q = text.indexOf('?');
        // Only the first '?' splits. Anything after it, even another '?', belongs to the query.
        String query = q >= 0 ? text.substring(q + 1) : text;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            // Pairs with no '=' or an empty key (eq is 0) are dropped. "a=" keeps a with "".
            if (eq <= 0) {
                continue;
            }
            try {
                // UTF-8 decoding turns '+' into a space. A repeated key keeps its last value
                // because put overwrites it.
                json.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                // A value that is not valid percent-encoding is skipped.
            }
        }
        return json;
    }
}
