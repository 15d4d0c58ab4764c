/*
 * Holds one day of a route itinerary as four strings and is Serializable.
 */
package com.talnono.znm.bean;

import java.io.Serializable;

/**
 * 路线详情 日程信息
 */

public class RouteDetailDailyModel implements Serializable {
    public String dailyIndex;  //第几天
    public String dailyTitle;
    public String dailyDesc;
    public String dailyDate;

    /**
     * Sets the day index and description only; dailyTitle and dailyDate stay null.
     */
    public RouteDetailDailyModel(String dailyIndex, String dailyDesc) {
        this.dailyIndex = dailyIndex;
        this.dailyDesc = dailyDesc;
    }

    public RouteDetailDailyModel(String dailyIndex, String dailyTitle, String dailyDesc, String dailyDate) {
        this.dailyIndex = dailyIndex;
        this.dailyTitle = dailyTitle;
        this.dailyDesc = dailyDesc;
        this.dailyDate = dailyDate;
    }
}
