/*
 * Holds a single global static boolean, which is false until code sets it.
 */
package com.handmark.pulltorefresh.library;

public class Tags
{
    public static boolean flag;
}
