/*
 * Describes a travel-experience payload: data holds country and city counts, a ranking value, an
 * image, a share page and the author designer, plus a list of experience entries. Each experience
 * nests a point, a place and an image list, and a point nests extended detail and its own image
 * list. Every scalar field except source_id is a String, so callers parse numbers and dates
 * themselves.
 */
package com.talnono.znm.bean;

import java.util.List;

/**
 * desc   : 旅行体验首页Bean
 */

public class TravelExperienceBean extends BaseProtocolBean {

    public DataBean data;

    /**
     * The counts arrive as text; joining country_count "5" and city_count "9" as strings gives
     * "59", so parse them to int before adding.
     */
    public static class DataBean extends BaseDataBean {


        public String country_count;    // 国家总数
        public String city_count;       // 城市总数
        public String place_rank;       // 排行时间
        public String world_visit_image_url;    // 世界商标
        public String page_url;  // 分享地址

        public DesignerBean designer;
        /**
         * Stays null unless the payload fills it, so check for null as well as for an empty list
         * before iterating.
         */
        public List<ExperienceBean> list;
    }
    /**
     * One experience entry; point and place are separate nested objects that may each be null,
     * while point_id, place_id and point_name sit alongside them at this level.
     */
    public static class ExperienceBean extends BaseDataBean {

        public String id;
        public String designer_id;
        public String designer_name;
        public String title;
        public String description;
        public String gone_date;
        public String content_flag;
        public String create_time;
        public String update_time;
        public String country_id;
        public String place_id;
        public String point_id;
        public String point_name;
        public PointBean point;
        public PlaceBean place;
        public String travel_pic;           // 旅游照片封面，用于列表不用
        public List<TravelImagesBean> travel_images;
    }

    /**
     * The sample above lists more keys than there are fields, so keys such as weight or place_url
     * are not kept when a payload is read into this class.
     */
    public static class PlaceBean extends BaseDataBean {

        /**
         * id : 14
         * parent_id : 0
         * place_name_en : Austria
         * place_name_cn : 奥地利
         * place_img :
         * co_id :
         * sold :
         * url :
         * left :
         * explain :
         * weight : 42
         * count_c : 0
         * show_id :
         * add_id :
         * create_time : 0
         * update_time : 1522367724
         * level : 1
         * status : 1
         * country_id : 14
         * type : 5
         * country_name : 奥地利
         * place_url :
         * place_url_kuxun :
         * rec_place_ids :
         */

        public String id;
        public String parent_id;
        public String place_name_en;
        public String place_name_cn;
        public String place_img;
        public String level;
        public String status;
        public String country_id;
        public String type;
        public String country_name;
        public String create_time;
    }

    /**
     * Separate from the DesignerBean classes in TravelExperienceDetailBean and
     * UserExperienceListBean; they share field names but cannot be assigned to one another.
     */
    public static class DesignerBean extends BaseDataBean {
        public String studio_id;
        public String designer_id;
        public String level;
        public String level_name;
        public String level_desc;
        public String name;
        public String image;
        public String sign;
        public String service_num;
        public String good_appraise_rate;
        public String appraise_num;
        public String place_num;
        public String pricing_ids;
        public String exam_status;
        public String id;
        public String uname;
        public String auth_type;
        public String star_num;
        public String service_type;
        public String level_icon;
        public String service_price;
        public String is_join_znm;
        public String place_rank;   // 已去过x个国家
        public String country_num;  // x城市
        public String service_city_count;
        public String service_country_count;


    }

    /**
     * Point record; latitude and longitude are strings, so map code must parse them, and
     * Double.parseDouble throws on null or blank text.
     */
    public static class PointBean extends BaseDataBean{
        public String id;
        public String type_id;
        public String sub_type_id;
        public String name_en;
        public String name_cn;
        public String name_alias;
        public String place_location;
        public String continent_id;
        public String country_id;
        public String country_name;
        public String province_id;
        public String city_id;
        public String city_name;
        public String area_id;
        public String studio_id;
        public String latitude;
        public String longitude;
        public String grade;
        public String user_id;
        public String weight;
        public String reviews;
        public String is_private;
        public String three_code;
        public String timezone;
        /**
         * The only non-String scalar here; its runtime type depends on the payload, so check it
         * with instanceof before casting.
         */
        public Object source_id;
        public String use_count;
        public String create_time;
        public String update_time;
        public String is_hot;
        public String has_purchase;
        public String beento;
        public String rank;
        public String icon;
        public String status;
        public ExtBean ext;
        public List<ImgsBean> imgs;
    }

    public static class ExtBean extends BaseDataBean{
        public String id;
        public String point_id;
        public String point_mobile;
        public String point_url;
        public String point_address;
        public String point_way;
        public String point_ticket;
        public String point_opentime;
        public String point_desc;
        public String point_tips;
        public String stay_time;
    }

    /**
     * Point image; src holds its address even though the sample above omits it.
     */
    public static class ImgsBean extends BaseDataBean {

        /**
         * id : 10033800
         * point_id : 10033432
         * title : 职业技术大学
         * create_time : 1517890702
         */

        public String id;
        public String point_id;
        public String title;
        public String src;
        public String create_time;
    }

    /**
     * Width and height are strings, so an aspect ratio needs parsing first: width 600 over height
     * 407 gives about 1.474. UploadImageBean reuses this type as its data.
     */
    public static class TravelImagesBean extends BaseDataBean {

        /**
         * width : 600
         * height : 407
         * size : 250682
         * type : png
         */

        public String width;
        public String height;
        public String size;
        public String type;
        public String src;

        /**
         * Concatenates every field, so nulls print as the text null; width 600 and height 407 with
         * the rest unset gives TravelImagesBean{width='600', height='407', size='null',
         * type='null', src='null'}.
         */
        @Override
        public String toString() {
            return "TravelImagesBean{" +
                    "width='" + width + '\'' +
                    ", height='" + height + '\'' +
                    ", size='" + size + '\'' +
                    ", type='" + type + '\'' +
                    ", src='" + src + '\'' +
                    '}';
        }
    }
}
