/*
 * Describes one travel experience in detail: title, description, date, location identifiers, like
 * and favourite counts, an author block, a designer block and images. Its nested types share names
 * with those in TravelExperienceBean and UserExperienceListBean but are separate classes, so
 * values move between them only by copying fields.
 */
package com.talnono.znm.bean;

import java.util.List;

/**
 * desc   :旅行体验详情页Bean
 */

public class TravelExperienceDetailBean extends BaseProtocolBean {
    public DataBean data;

    /**
     * favorite_count, zan_count and is_zan are text, so changing a count means parsing "0" to 0,
     * adding one and writing "1" back; sample keys such as content_flag and the place names have
     * no field here and are not kept.
     */
    public static class DataBean extends BaseDataBean {

        /**
         * id : 10
         * user_id : 1
         * designer_id : 821
         * title : 出行18天~8月5日走的，当天20:40到达慕尼黑，住四晚。
         * description : 出行18天~8月5日走的，当天20:40到达慕尼黑，住四晚。
         * gone_date : 2016-07-15
         * content_flag : 1
         * point_id : 0
         * place_id : 15
         * country_id : 15
         * url :
         * create_time : 1470445520
         * update_time : 1470888428
         * point_name :
         * place_name_cn : 德国
         * place_name_en :
         * country_name_cn : 德国
         * country_name_en :
         * favorite_count : 0
         * zan_count : 0
         */

        public String id;
        public String user_id;
        public String designer_id;
        public String title;
        public String description;
        public String gone_date;
        public String point_id;
        public String place_id;
        public String country_id;
        public String url;
        public String create_time;
        public String update_time;
        public String point_name;
        public String favorite_count;
        public String zan_count;
        public String is_zan;
        public AuthorInfoBean author;
        public DesignerBean designer;
        public List<TravelImagesBean> travel_images;

    }

    /**
     * user_nickname and user_icon are absent from the sample but still declared, so they stay null
     * whenever the payload lacks them.
     */
    public static class AuthorInfoBean extends BaseDataBean {

        /**
         * user_id : 1
         * user_sign : 世界以痛吻我，我却报之以歌
         * favorite_count : 1
         */

        public String user_id;
        public String user_nickname;
        public String user_icon;
        public String user_sign;
        public String favorite_count;
    }

    /**
     * pricing_ids packs several ids into one string, as in the sample, so splitting "516,556" on
     * commas yields two ids.
     */
    public static class DesignerBean extends BaseDataBean {

        /**
         * designer_id : 821
         * sign : 旅行是生命的原味！
         * service_num : 0
         * good_appraise_rate : 0
         * appraise_num : 0
         * place_num : 6
         * pricing_ids : 516,556,557,558
         * exam_status : 4
         * id : 821
         * star_num : 5
         * service_type : 0
         * level_icon :
         * level_desc : 等级描述
         * service_price : 0000.00
         * is_join_znm : 0
         * place_rank : 9
         * country_num : 5
         * service_city_count :
         * service_country_count :
         * level_name : 等级
         * auth_type : 1
         * studio_id : 3
         * level : 9
         */

        public String designer_id;
        public String image;
        public String name;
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
        public String place_rank;
        public String country_num;
        public String service_city_count;
        public String service_country_count;
        public String level_name;
        public String level;
        public String studio_id;
        public String level_desc;
    }

    /**
     * Image entry without a type field, unlike TravelExperienceBean.TravelImagesBean.
     */
    public static class TravelImagesBean extends BaseDataBean {
        /**
         * With the sample size, width 600 over height 407 is about 1.474, which lies between
         * MIN_RADIO and this bound; width and height must be parsed from their strings first.
         */
        public static final float MAX_RADIO = 1.778f; //最大长宽比(长/宽)
        public static final float MIN_RADIO = 0.667f; //最小长宽比(长/宽)
        /**
         * width : 600
         * height : 407
         * size : 250682
         * type : png
         */

        public String width;
        public String height;
        public String size;
        public String src;
    }
}
