package com.talnono.znm.bean;

/**
 * 用作子item判断
 */

public enum ScheduleOverviewType {
    /**
     * ITEM marks a child row.
     */
    ITEM, // 子item
    TITLE // 日期
}
