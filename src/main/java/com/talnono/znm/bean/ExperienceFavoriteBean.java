/*
 * Models a favorites-list response. Data gives a type, a total and a list of entries, and each
 * entry points through target_id at a favorited item whose details arrive in target_data. The
 * target data nests the author, a designer record and the travel images. Every field is a public
 * string or nested bean filled from the response, so nothing here checks values or ranges; total
 * stays text and must be parsed before any arithmetic.
 */
package com.talnono.znm.bean;

import java.util.List;

public class ExperienceFavoriteBean extends BaseProtocolBean {

    public DataBean data;

    /**
     * Unlike the other nested types here, this one extends no base bean; total is a string count,
     * and list holds the entries of this response.
     */
    public static class DataBean {
        public String type;
        public String total;
        public List<ListBean> list;
    }

    public static class ListBean extends BaseContentBean {
        public String id;
        public String type;//5  行程见闻
        public String user_id;
        public String create_time;
        public String target_id;//收藏的目的ID，可以为目的地ID，景点ID，见闻ID
        public TargetDataBean target_data;//目的数据
    }

    public static class TargetDataBean extends BaseDataBean {
        public String id;
        public String user_id;
        public String title;
        public String description;
        public String country_id;
        public String place_id;
        public String gone_date;
        public String create_time;
        public String update_time;
        public String designer_id;
        public String content_flag;
        public String point_id;
        public String point_name;
        /**
         * Typed as Object, so its shape is whatever the response sends; travel_images below is the
         * typed image list.
         */
        public Object travel_pic;
        public AuthorInfoBean author;
        public DesignerBean designer;
        public List<TravelImagesBean> travel_images;
    }

    public static class AuthorInfoBean extends BaseDataBean {
        public String user_id;
        public String user_icon;
        public String user_nickname;
        public String user_sign;
    }

    /**
     * Every value, counts and rates included, is a string. service_type arrives as one
     * comma-separated string and must be split before single codes can be compared.
     */
    public static class DesignerBean extends BaseDataBean {
        /**
         * id :
         * name :
         * level :
         * place_rank :
         * place_num :
         * uname :
         * designer_id :
         * level_name :
         * level_desc :
         * image :
         * appraise_num :
         * good_appraise_rate :
         * service_num :
         * level_icon :
         * star_num :
         * sign :
         * auth_type :
         * is_join_znm :
         * country_num : 0
         * pricing_ids : 1
         * service_type : 1,2,3,4,11,15,17,19,24
         * service_city_count : 1105
         * service_country_count : 60
         * service_price : 600
         * exam_status :
         * studio_id :
         */

        public String id;
        public String name;
        public String level;
        public String place_rank;
        public String place_num;
        public String uname;
        public String designer_id;
        public String level_name;
        public String level_desc;
        public String image;
        public String appraise_num;
        public String good_appraise_rate;
        public String service_num;
        public String level_icon;
        public String star_num;
        public String sign;
        public String auth_type;
        public String is_join_znm;
        public String country_num;
        public String pricing_ids;
        public String service_type;
        public String service_city_count;
        public String service_country_count;
        public String service_price;
        public String exam_status;
        public String studio_id;
    }

    /**
     * Width, height and size are strings, so they must be parsed before computing an aspect ratio;
     * for example, 800 and 600 give 4:3.
     */
    public static class TravelImagesBean extends BaseDataBean {
        public String src;
        public String width;
        public String height;
        public String size;
    }
}
