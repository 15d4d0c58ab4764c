/*
 * Holds one page of a user's experience entries: paging values page, size and total, then the
 * entries, each with its own designer block and image list. Paging values are strings, so any page
 * arithmetic needs parsing first.
 */
package com.talnono.znm.bean;

import java.util.List;

/**
 * desc   :个人体验游记列表Bean类
 */

public class UserExperienceListBean extends BaseProtocolBean {
    public DataBean data;

    /**
     * Parse page, size and total before comparing them; compared as strings, "10" sorts before
     * "9".
     */
    public static class DataBean extends BaseDataBean{

        /**
         * page : 1
         * size : 5
         * total : 1
         */

        public String page;
        public String size;
        public String total;
        public List<ListBean> list;

    }

    /**
     * The sample lists a user key that has no field here, so that value is not kept.
     */
    public static class ListBean extends BaseDataBean{

        /**
         * id : 10
         * user_id : 1
         * designer_id : 821
         * title : 出行18天~8月5日走的，当天20:40到达慕尼黑，住四晚。
         * description : 出行18天~8月5日走的，当天20:40到达慕尼黑，住四晚。
         * gone_date : 2016-07-15
         * content_flag : 1
         * create_time : 1470445520
         * update_time : 1470888428
         * auth_status : 4
         * country_id : 15
         * place_id : 15
         * point_id : null
         * travel_pic : a
         * point_name :
         * user : null
         */

        public String id;
        public String user_id;
        public String designer_id;
        public String title;
        public String description;
        public String gone_date;
        public String content_flag;
        public String create_time;
        public String update_time;
        public String auth_status;
        public String country_id;
        public String place_id;
        /**
         * Typed Object because the sample shows null here; check its runtime type before using it
         * as an id.
         */
        public Object point_id;
        /**
         * Also Object; the sample shows a short string but other types may land here, so test with
         * instanceof before casting.
         */
        public Object travel_pic;
        public String point_name;
        public DesignerBean designer;
        public List<TravelImagesBean> travel_images;

    }

    /**
     * Separate from the other DesignerBean classes; the sample omits name, image, uname and the
     * service counts, so those stay null when the payload lacks them.
     */
    public static class DesignerBean extends BaseDataBean{

        /**
         * studio_id : 3
         * designer_id : 821
         * level : 9
         * level_name : 等级
         * level_desc : 等级描述
         * sign : 旅行是生命的原味！
         * service_num : 0
         * good_appraise_rate : 0
         * appraise_num : 0
         * place_num : 6
         * pricing_ids : 516,556,557,558
         * exam_status : 4
         * id : 821
         * auth_type : 1
         * star_num : 5
         * service_type : 0
         * level_icon :
         * service_price : 0000.00
         * is_join_znm : 0
         * place_rank : 9
         * country_num : 5
         */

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
        public String place_rank;
        public String country_num;
        public String service_city_count;
        public String service_country_count;
    }

    /**
     * Image entry with width, height, size and src only; it is a different type from
     * TravelExperienceBean.TravelImagesBean, so a list of one cannot be assigned to a list of the
     * other.
     */
    public static class TravelImagesBean extends BaseDataBean{

        /**
         * width : 600
         * height : 407
         * size : 250682
         */

        public String width;
        public String height;
        public String size;
        public String src;

    }
}
