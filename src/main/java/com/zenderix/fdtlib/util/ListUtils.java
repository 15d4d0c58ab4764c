package com.zenderix.fdtlib.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Null-safe checks and joins for lists, collections, maps and arrays.
 */
public class ListUtils {

    /** True for null or no elements. */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /** The elements' text joined by ","; null gives "". */
    public static String join(Collection<?> list) {
        return join(list, ",");
    }

    public static String join(Collection<?> list, char separator) {
        return join(list, String.valueOf(separator));
    }

    /** The elements' text joined by separator, such as "a、b、c"; null elements are skipped. */
    public static String join(Collection<?> list, String separator) {
        // Null elements are dropped before separators are placed, so [null, "a", null, "b"] with
        // "," gives "a,b".
        if (isEmpty(list)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Object item : list) {
            if (item == null) {
                continue;
            }
            // This tests the built text, not the element count, so an element whose text is empty
            // adds no separator before the next: ["", "b"] gives "b", while ["a", "", "b"] gives
            // "a,,b".
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(item);
        }
        return sb.toString();
    }

    /** A new list with the null and blank entries left out, in the same order. */
    public static <T> List<T> filter(List<T> list) {
        List<T> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (T item : list) {
            // Only CharSequences are checked for blankness, after trim, so "  " is dropped while
            // other types are kept unless null.
            if (item == null || (item instanceof CharSequence && TextUtils.isEmpty(((CharSequence) item).toString().trim()))) {
                continue;
            }
            result.add(item);
        }
        return result;
    }

    /** A new list holding each element once, at its first place. */
    public static <T> List<T> removeDuplicate(List<T> list) {
        if (list == null) {
            return new ArrayList<>();
        }
        // Equality follows equals/hashCode, and the set keeps first-seen order: [b, a, b, c, a]
        // gives [b, a, c].
        return new ArrayList<>(new LinkedHashSet<>(list));
    }

    /** Puts a JSON array text under key, as one post field. */
    public static void postArray(Map<String, String> params, String key, String jsonArray) {
        if (params != null) {
            // A null params does nothing, and a null array text is stored as "".
            params.put(key, jsonArray == null ? "" : jsonArray);
        }
    }
}
