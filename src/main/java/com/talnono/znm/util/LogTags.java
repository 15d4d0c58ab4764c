/*
 * Constant log tags, each "znm:" followed by a name and separator.
 */
package com.talnono.znm.util;

public class LogTags {
    public final static String TAG_WCL = "znm:" + "wcl==============";

    public final static String TAG_WZB = "znm:" + "wzb==============";
}
