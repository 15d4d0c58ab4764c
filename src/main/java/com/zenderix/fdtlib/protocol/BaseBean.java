package com.zenderix.fdtlib.protocol;

import com.google.gson.JsonParseException;

/**
 * Base of every bean read from or written as JSON. Parsing and writing go through
 * {@link Serializer}, so the shared type adapters apply.
 */
public class BaseBean {

    /**
     * Parses json into an instance of clazz. Returns null for null or empty text and for text
     * that is not valid JSON for the class.
     */
    @SuppressWarnings("unchecked")
    public static <T> T fromJson(String json, Class<?> clazz) {
        // A null clazz also answers null, before Gson is reached.
        if (json == null || json.length() == 0 || clazz == null) {
            return null;
        }
        try {
            // The cast is unchecked: if T differs from clazz, the failure shows only where the
            // result is used.
            return (T) Serializer.json2Obj(json, clazz);
        } catch (JsonParseException e) {
            // Malformed JSON is printed and turned into null, so callers must check for null.
            e.printStackTrace(System.err);
            return null;
        }
    }

    /** The object as JSON text, null fields left out. */
    public static String toJson(Object obj) {
        return Serializer.obj2Json(obj);
    }

    /** This bean as JSON text, null fields left out. */
    public String toJson() {
        return Serializer.obj2Json(this);
    }

    /** The bean as JSON text, as it is stored and sent: a list of beans gives a JSON array. */
    @Override
    public String toString() {
        return toJson();
    }
}
