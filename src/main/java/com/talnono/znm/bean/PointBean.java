/*
 * Maps one point of interest: its core record, the author and last editor, images and an extension
 * record with text details. PointDetailBean also defines the point type codes and offers
 * constructors that take only coordinates, name and optional map provider. PointItemBean can wrap
 * one of these records on its own through its one-argument constructor.
 */
package com.talnono.znm.bean;

import java.util.List;

public class PointBean extends BaseProtocolBean {

    public PointItemBean data;

    public static class PointItemBean extends BaseDataBean {

        public PointItemBean() {

        }

        /**
         * Lets code wrap a bare detail record; authorInfo, modifyInfo, imgs and ext stay null.
         */
        public PointItemBean(PointDetailBean point) {
            this.point = point;
        }

        public PointDetailBean point;
        /**
         * The same AuthorBean shape describes both the creator and the last editor.
         */
        public AuthorBean authorInfo;
        public AuthorBean modifyInfo;
        public List<ImageBean> imgs;
        public ExtentionBean ext;
    }

    public static class AuthorBean extends BaseDataBean {

        public String uid;
        public String name;
        public String icon;
        public int is_designer;
        /**
         * Declared as a long, while create_time and update_time in the detail record are int.
         */
        public long time;

    }

    /**
     * Unlike the other nested types it does not extend BaseDataBean.
     */
    public static class PointDetailBean {
        public int id;
        public String name_cn;
        public String name_en;
        public String name_alias;
        /**
         * Time values here are ints, unlike AuthorBean.time.
         */
        public int create_time;
        public int user_id;
        public int use_count;
        public int status;
        public int weight;
        public int is_hot;
        /**
         * type_id is the field to compare with the POINT_TYPE constants below.
         */
        public int sub_type_id;
        public int type_id;
        public int continent_id;
        public int country_id;

        public int is_foreign;
        public int province_id;
        public int city_id;
        public int update_time;
        public String location_country;
        public int area_id;
        public String point_location;
        public String start_city_cn;
        public String start_city_en;
        public String icon;
        /**
         * start_lat and start_lng are separate from latitude and longitude, which the constructors
         * fill.
         */
        public String start_lat;
        public String start_lng;
        public String share_url;
        public int has_purchase;
        public String city_text;

        public String latitude;
        public String longitude;
        public String map_provider;
        /**
         * Type codes run from 1 to 17 with no 12, so a check that assumes every number is a code
         * would accept 12.
         */
        public static final int POINT_TYPE_PLAY_SCENIC = 1;
        public static final int POINT_TYPE_PLAY_CATE = 2;
        public static final int POINT_TYPE_PLAY_SHOPPING = 3;
        public static final int POINT_TYPE_TRAFFIC_PIVOT = 4;
        public static final int POINT_TYPE_PLAY_EXPERIENCE = 5;
        public static final int POINT_TYPE_ACCOMMODATION_HOTEL = 6;
        public static final int POINT_TYPE_UNIVERSAL_VISA = 7;
        public static final int POINT_TYPE_PLAY_LOCAL = 8;
        public static final int POINT_TYPE_TRAFFIC_PICKUP = 9;
        public static final int POINT_TYPE_UNIVERSAL_WIFI = 10;
        public static final int POINT_TYPE_TRAFFIC_TICKET = 11;
        public static final int POINT_TYPE_UNIVERSAL_INSURANCE = 13;
        public static final int POINT_TYPE_UNIVERSAL_GUIDER = 14;
        public static final int POINT_TYPE_UNIVERSAL_PHOTOGRAPH = 15;
        public static final int POINT_TYPE_UNIVERSAL_OTHER = 16;
        public static final int POINT_TYPE_ACCOMMODATION_HOUSE = 17;

        public PointDetailBean() {
        }

        /**
         * Leaves map_provider null, so code that reads it must handle that case.
         */
        public PointDetailBean(String latitude, String longitude, String name_cn) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.name_cn = name_cn;
        }

        /**
         * Sets only the four location fields; every numeric field stays 0 and every other string
         * stays null.
         */
        public PointDetailBean(String latitude, String longitude, String name_cn, String map_provider) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.name_cn = name_cn;
            this.map_provider = map_provider;
        }
    }

    //描点附加资料
    public static class ExtentionBean extends BaseDataBean {

        /**
         * id is the record's own id, while point_id links it to the point.
         */
        public int id;
        public int point_id;
        public String point_url;
        public String point_desc;
        public String point_opentime;
        public String point_ticket;
        public String point_feature;
        public String point_way;
        public String pre_cost;
        public String point_stipulate;
        public String point_material;
        public String point_facilities;
        public String point_tips;
        public String point_mobile;
        public String stay_time;
        public String special_cuisine;
        public String point_address;

    }

    //描点图片
    public static class ImageBean extends BaseDataBean {

        /**
         * point_id links the image to its point; src is the image source string.
         */
        public int id;
        public String title;
        public String src;
        public int point_id;
        public int create_time;

    }
}
