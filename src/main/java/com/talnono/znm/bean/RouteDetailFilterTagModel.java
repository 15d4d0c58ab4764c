/*
 * Holds one filter tag in either of two shapes chosen by constructor. A service tag carries day,
 * description and text, while a point tag fills every field, and isService records which
 * constructor ran.
 */
package com.talnono.znm.bean;

/**
 * 绑定刷选tag数据信息
 */

public class RouteDetailFilterTagModel {

    public boolean isService = false; //true 服务


    public String title; // 目的地名称
    public String index; // 每天的id
    public String day_index; //哪天
    public String day_img;
    public String day_desc;
    public String day_date;
    public String day_time;
    public String text;

    /**
     * Sets isService true and leaves title, index, day_img, day_date and day_time null, so
     * toString prints title='null' for a tag built here.
     */
    public RouteDetailFilterTagModel(String day_index, String day_desc, String text) { //service
        this.isService = true;
        this.day_index = day_index;  //天
        this.day_desc = day_desc;
        this.text = text;
    }

    /**
     * Takes eight strings in field order; passing them in the wrong order still compiles, since
     * all are String.
     */
    public RouteDetailFilterTagModel(String title, String index, String day_index, String day_img, String day_desc, String day_date, String day_time, String text) {  //point
        this.isService = false;
        this.title = title;
        this.index = index;
        this.day_index = day_index;
        this.day_img = day_img;
        this.day_desc = day_desc;
        this.day_date = day_date;
        this.day_time = day_time;
        this.text = text;
    }

    @Override
    public String toString() {
        return "RouteDetailFilterTagModel{" +
                "isService=" + isService +
                ", title='" + title + '\'' +
                ", index='" + index + '\'' +
                ", day_index='" + day_index + '\'' +
                ", day_img='" + day_img + '\'' +
                ", day_desc='" + day_desc + '\'' +
                ", day_date='" + day_date + '\'' +
                ", day_time='" + day_time + '\'' +
                ", text='" + text + '\'' +
                '}';
    }
}
