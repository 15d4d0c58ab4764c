package com.talnono.znm.lianlianpay.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * JSON conversions for handing orders to the pay module and reading its results.
 */
public class BaseHelper {

    private BaseHelper() {
    }

    /** The object's public fields as a JSON object string; null fields are left out. */
    public static String toJSONString(Object obj) {
        JSONObject json = new JSONObject();
        if (obj != null) {
            // getFields gives public fields only, inherited ones included; static fields are
            // skipped so constants are not written.
            for (Field field : obj.getClass().getFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                try {
                    Object value = field.get(obj);
                    if (value != null) {
                        json.put(field.getName(), value);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return json.toString();
    }

    /** Parses a result string; text that is not a JSON object gives an empty object. */
    public static JSONObject string2JSON(String text) {
        // Null and unparsable text both give an empty object, so callers read missing keys instead
        // of handling exceptions.
        if (text == null) {
            return new JSONObject();
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
