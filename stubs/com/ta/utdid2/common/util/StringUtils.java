/*
 * Stand-in for the device id SDK's string helper (com.ta.utdid2.common.util.StringUtils).
 */
package com.ta.utdid2.common.util;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() <= 0;
    }
}
