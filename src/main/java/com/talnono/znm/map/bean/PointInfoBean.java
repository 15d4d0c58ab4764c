/*
 * Holds one map location (coordinates, id, city, names, address, icon and type id) and fills it
 * from one of three kinds of source record. A route day-info record can supply either its own
 * point or, through the boolean overload, its start or target point. A point detail record fills
 * the most fields. Coordinates arrive as strings and pass through ConvertUtils, while text fields
 * are assigned as given. Any field a source does not supply keeps its Java default of 0 or null.
 */
package com.talnono.znm.map.bean;

import com.talnono.znm.bean.BaseDataBean;
import com.talnono.znm.bean.PointBean;
import com.talnono.znm.bean.RouteDetailBean;
import com.talnono.znm.util.ConvertUtils;

/**
 * 地点信息bean
 */
public class PointInfoBean extends BaseDataBean {
    public double latitude; // 纬度
    public double longitude; // 经度
    public String pointId;
    public String pointCity;
    public String pointName; // 地点名称
    public String pointAddress; // 地点地址
    public String pointIcon;
    public int pointType; // 地点类型id
    public String pointNameEn; // 英文名称

    /**
     * Leaves every field at its default; the static factories start from this and assign fields
     * afterwards.
     */
    public PointInfoBean() {

    }

    /**
     * Copies the record's own point fields; pointAddress, pointNameEn and pointType are not set
     * here, so they stay null or 0.
     */
    public static PointInfoBean newInstance(RouteDetailBean.RouteDaliyInfoBean source) {
        PointInfoBean result = new PointInfoBean();
        result.latitude = ConvertUtils.stringToFloat(source.lat);
        result.longitude = ConvertUtils.stringToFloat(source.lng);
        result.pointId = source.point_id;
        result.pointCity = source.city_text;
        result.pointName = source.title;
        result.pointIcon = source.icon;
        return result;
    }

    /**
     * Sets only the coordinates, so all name, id and address fields remain null.
     */
    public PointInfoBean(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public PointInfoBean(double latitude, double longitude, String pointName, String pointAddress) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.pointName = pointName;
        this.pointAddress = pointAddress;
    }

    /**
     * isStart picks the start_* fields when true and the target_* fields when false; pointName
     * takes the city name rather than a title.
     */
    public static PointInfoBean newInstance(RouteDetailBean.RouteDaliyInfoBean source, boolean isStart) {
        PointInfoBean result = new PointInfoBean();
        if (isStart) {
            result.latitude = ConvertUtils.stringToFloat(source.start_lat);
            result.longitude = ConvertUtils.stringToFloat(source.start_lng);
            result.pointId = source.start_point_id;
            result.pointCity = source.start_city_text;
            result.pointName = source.start_city;
            result.pointNameEn = source.start_city_en;
            result.pointIcon = source.start_icon;
        } else {
            result.latitude = ConvertUtils.stringToFloat(source.target_lat);
            result.longitude = ConvertUtils.stringToFloat(source.target_lng);
            result.pointId = source.target_point_id;
            result.pointCity = source.target_city_text;
            result.pointName = source.target_city;
            result.pointNameEn = source.target_city_en;
            // On the target side the icon comes from end_icon, not a target_* field.
            result.pointIcon = source.end_icon;
        }
        return result;
    }

    public PointInfoBean(PointBean.PointDetailBean source) {
        this.latitude = ConvertUtils.stringToFloat(source.latitude);
        this.longitude = ConvertUtils.stringToFloat(source.longitude);
        // String concatenation turns the id into text, so an id of 42 is stored as "42".
        this.pointId = source.id + "";
        this.pointIcon = source.icon;
        this.pointCity = source.city_text;
        this.pointName = source.name_cn;
        this.pointNameEn = source.name_en;
        this.pointAddress = source.point_location;
        this.pointType = source.type_id;
    }
}
