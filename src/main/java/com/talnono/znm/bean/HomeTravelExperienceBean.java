/*
 * Response model for a list of travel journal entries: data holds the list and a total String.
 * Each item points to its journal both by journal_id and through the nested JournalBean, and the
 * journal carries its author, designer and image list. Counts, flags, dates and image sizes are
 * kept as Strings. The DesignerBean nested here is its own class, separate from the designer beans
 * of the other response classes even where field names match.
 */
package com.talnono.znm.bean;

import java.util.List;

public class HomeTravelExperienceBean extends BaseProtocolBean {

    public DataBean data;

    public static class DataBean extends BaseDataBean {

        public List<TravelExperienceItemBean> list;
        public String total;

    }

    public static class TravelExperienceItemBean extends BaseContentBean {

        public String id;
        public String journal_id; //心路历程id
        public String index;
        public String create_time;
        public JournalBean journal;

    }
    public static class JournalBean extends BaseDataBean {

        public String id; //心路历程id
        public String point_name;
        public String title;
        public String point_id;
        public String description;
        public String place_id;
        public String country_id;
        public String gone_date;
        public String zan_count;
        public String designer_id;
        /**
         * zan_count, favorite_count and is_zan all arrive as Strings, so they must be converted
         * before any counting or flag test.
         */
        public String is_zan;
        public String create_time;
        public String update_time;
        public String favorite_count;
        public AuthorInfoBean author;
        public DesignerBean designer;
        public List<TravelImagesBean> travel_images;

    }

    public static class AuthorInfoBean extends BaseDataBean {

        public String user_id;
        public String user_nickname;
        public String user_icon;
        public String user_sign;
        public String favorite_count;

    }

    public static class DesignerBean extends BaseDataBean{

        public String id;
        public String designer_id;
        public String name;
        public String image;
        public String sign;
        public String pricing_ids;
        public String place_rank;
        public String service_city_count;
        public String place_num;
        public String level;
        public String level_name;
        public String level_icon;
        public String level_desc;
        public String star_num;
        public String service_country_count;
        public String country_num;
        public String service_num;
        public String appraise_num;
        public String good_appraise_rate;
        public String auth_type;
        public String exam_status;
        public String uname;
        public String studio_id;
        public String service_type;
        public String service_price;
        public String is_join_znm;

    }

    public static class TravelImagesBean extends BaseDataBean {

        /**
         * width, height and size are Strings and must be converted before any arithmetic, for
         * example width "800" and height "600" give an aspect ratio of 800 / 600 ≈ 1.33.
         */
        public String src;
        public String width;
        public String height;
        public String size;

    }

}
