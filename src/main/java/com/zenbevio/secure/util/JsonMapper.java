/*
 * populate walks the target's public fields, inherited ones included, and sets each non-static
 * String field whose name is a key in json to that key's value as text. Absent keys and other
 * fields keep their values.
 */
package com.zenbevio.secure.util;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Fills an object's public String fields from the JSON keys of the same names.
 */
public class JsonMapper {

    private JsonMapper() {
    }

    public static void populate(JSONObject json, Object target) {
        if (json == null || target == null) {
            return;
        }
        for (Field field : target.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers()) || field.getType() != String.class) {
                continue;
            }
            if (json.has(field.getName())) {
                try {
                    field.set(target, json.optString(field.getName(), ""));
                } catch (IllegalAccessException e) {
                    // A final field cannot be set; the error is printed and the loop moves on.
                    e.printStackTrace();
                }
            }
        }
    }
}
