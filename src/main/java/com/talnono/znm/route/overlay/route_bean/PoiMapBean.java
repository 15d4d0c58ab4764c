/*
 * A serializable carrier of a start and a target for the map screens. It holds coordinates as
 * text, Chinese and English names, icons, ids and a traffic type. newInstance fills it from two
 * points, and MapUtils.toPoiMapBean fills it from a point's detail. Callers read and write the
 * public fields directly.
 */
package com.talnono.znm.route.overlay.route_bean;

import com.talnono.znm.map.bean.PointInfoBean;

import java.io.Serializable;

/**
 * 地图上的起点和终点（导航、路线规划、地点地图）
 */
public class PoiMapBean implements Serializable {

    /** 起点 */
    public String start_lat;
    public String start_lng;
    public String start_city_cn;
    public String start_city_en;
    public String start_city;
    public String start_icon;
    public String start_point_id;

    /** 终点 */
    public String target_lat;
    public String target_lng;
    public String target_city_cn;
    public String target_city_en;
    public String target_city;
    public String target_point_id;
    public String end_icon;
    /** 地图气泡中的图片 */
    public String marker_info_icon;

    /** 地区：CN 国内，其它为国外 */
    public String is_foreign;
    public String location_country;
    public String city_text;
    /** 地图服务商 */
    public String mapProvider;
    /** 交通方式：0 住 1 飞机 2 火车 3 船（路线规划时为导航方式） */
    public int type;
    /** 第几天 */
    public String day_index;
    /** 是否地点（否则为交通） */
    public boolean is_place;
    /** 距离和用时的文字 */
    public String diatanceText;

    /**
     * Leaves every String null and type 0; toPoiMapBean relies on this and sets only the fields a
     * detail has.
     */
    public PoiMapBean() {
    }

    /**
     * 从起点、终点和导航方式生成
     */
    public static PoiMapBean newInstance(PointInfoBean startPoint, PointInfoBean endPoint, int navigatorMode) {
        // A null point leaves its side's fields null, so the bean can carry only a start or only a
        // target.
        PoiMapBean bean = new PoiMapBean();
        if (startPoint != null) {
            bean.start_lat = String.valueOf(startPoint.latitude);
            bean.start_lng = String.valueOf(startPoint.longitude);
            bean.start_city_cn = startPoint.pointName;
            bean.start_city_en = startPoint.pointNameEn;
            bean.start_city = startPoint.pointCity;
            bean.start_icon = startPoint.pointIcon;
            bean.start_point_id = startPoint.pointId;
        }
        if (endPoint != null) {
            bean.target_lat = String.valueOf(endPoint.latitude);
            bean.target_lng = String.valueOf(endPoint.longitude);
            bean.target_city_cn = endPoint.pointName;
            bean.target_city_en = endPoint.pointNameEn;
            bean.target_city = endPoint.pointCity;
            bean.end_icon = endPoint.pointIcon;
            bean.target_point_id = endPoint.pointId;
            // city_text is taken from the target's city, never from the start's.
            bean.city_text = endPoint.pointCity;
        }
        // type is set even when both points are null. Here it holds the navigation mode passed in.
        bean.type = navigatorMode;
        return bean;
    }
}
