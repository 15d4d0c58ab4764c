/*
 * Shared map key constant, so writers and readers use one string.
 */
package com.talnono.znm.util;

/**
 * 专门用来保存map中的key名
 */
public class MapHelp {
    public static final String MESSAGE_LIST = "massageList";

}
