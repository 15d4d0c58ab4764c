/*
 * Holds one row of the schedule overview, either a day title or an item as marked by type, with a
 * per-day index and a list-wide dataIndex.
 */
package com.talnono.znm.bean;

/**
 * 日程概览
 */

public class ScheduleOverviewData {

    public String daliy_title;
    public String daliy_number;
    public String daliy_date_md;

    //这里是point的title
    public String title;
    public boolean isSelected = false;
    /**
     * Null until assigned, so toString prints type=null; once it is set it prints ITEM or TITLE.
     */
    public ScheduleOverviewType type;

    public int index;       //当天下标 0 1 2 3.。
    public int dataIndex;       //总下标 0 1 2 3。 。

    public String trip_routr_id;

    /**
     * Quotes the string fields but not the numbers or flags, for example isSelected=false,
     * index=2, dataIndex=7.
     */
    @Override
    public String toString() {
        return "ScheduleOverviewData{" +
                "daliy_title='" + daliy_title + '\'' +
                ", daliy_number='" + daliy_number + '\'' +
                ", daliy_date_md='" + daliy_date_md + '\'' +
                ", title='" + title + '\'' +
                ", isSelected=" + isSelected +
                ", type=" + type +
                ", index=" + index +
                ", dataIndex=" + dataIndex +
                ", trip_routr_id='" + trip_routr_id + '\'' +
                '}';
    }
}
