/*
 * Describes a studio detail response. StudioDetailBean holds one StudioItemBean, which gathers
 * banners, a summary, hot designers, service regions, footprint places, appraises, cases and a
 * theme colour. Values are mostly Strings. The only method, HotDesignersBean.isZnmDesigner, reads
 * service_type as a bit set through ConvertUtils.stringToInt. The appraises list holds
 * HomeDataBean.RecommendedAppraisesBean entries rather than the AppraisesBean declared in this
 * file.
 */
package com.talnono.znm.bean;

import com.talnono.znm.util.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作室
 */

public class StudioDetailBean extends BaseProtocolBean {

    public StudioItemBean data;

    public static class StudioItemBean extends BaseDataBean {

        public List<BannerBean> banner;
        public SummaryBean summary;
        public List<HotDesignersBean> hot_designers;
        public List<GoodsAtCountryBean> service_regions_times;
        public List<FootPlacesBean> foot_places;
        /**
         * Typed with HomeDataBean.RecommendedAppraisesBean, not the AppraisesBean below, so
         * changes to AppraisesBean do not affect this list.
         */
        public List<HomeDataBean.RecommendedAppraisesBean> appraises;
        public List<CasesBean> cases;
        public String theme_color;        //非必传

    }

    public static class BannerBean extends BaseDataBean {

        public String title;            //广告标题
        public String image;            //广告图片
        public String target_uri;        //广告跳转URI
    }

    public static class SummaryBean extends BaseDataBean {
        /**
         * A String constant. Compare it to service_type with equals, not with ==.
         */
        public static final String SERVICE_TYPE_NORMAL = "1";
        public String id;
        public String brand_name;        //品牌名称
        public String brand_story;        //品牌故事
        public String brand_type;        //品牌性质（1个人 2团体）
        public String brand_icon;        //品牌logo
        public String slogan;            //关键文案
        public List<String> images;            //品牌故事封面图片
        public String share_url;        //分享链接
        public String designer_num;        //成员数量
        public String case_num;        //总计案例数
        public String place_num;        //服务地点
        public String avg_star_num;        //平均评分
        public String appraise_num;        //总计评论数量
        public String service_num;        //总计服务数量
        public String can_route_service;
        public String service_type;        //服务类型
        public String service_package_tour;        //按天服务开始天数
        public String good_appraise_rate;        //好评率（%）
        public String contact_uid;        //联系人，只针对个人
        public String contact_phone;        //电话，只针对个人
        public String znm_brand_icon;    //品牌icon
        /**
         * Starts false on each new instance. It is a plain public flag that no method here
         * changes.
         */
        public boolean isOpened = false;
    }

    public static class CasesBean extends BaseDataBean {

        public String studio_id;        //	工作室ID
        public String user_id;        //	设计师ID
        public String route_hash;        //	工作室行程号
        public String route_title;        //	行程标题
        public String route_url;        //	行程url
        public String route_icon;        //	行程封面图
        public String trip_route_id;    //行程id
        public String start_city;        //出发城市
        public String target_city;        //目的城市
        public String days_total;        //行程天数
        /**
         * A list of TargetCityInfoBean entries, separate from the start_city and target_city
         * Strings above it.
         */
        public List<TargetCityInfoBean> target_city_info;
    }

    public static class HotDesignersBean extends BaseDataBean {

        /**
         * Declared final but not static, so they are reached through an instance. isZnmDesigner
         * uses them as bit masks.
         */
        public final int SERVICE_TYPE_FREE = 1;//智囊团
        public final int SERVICE_TYPE_GROUP = 2;//跟团游
        public final int SERVICE_TYPE_ALL = 3;//智囊团和跟团游

        public String id;
        public String is_join_znm;
        public String uname;
        public String appraise_num;
        public String auth_type;
        public String level;
        public String image;
        public String name;
        public String level_icon;
        public String designer_id;        //	设计师ID
        public String studio_id;        //	工作室ID
        public String service_price;        //	服务价格
        public String star_num;            //评分，计算两位数，保留一位小数
        public String good_appraise_rate;        //好评率（%）
        public String service_num;        //服务数量
        public String place_num;        //服务国家数量
        public String level_name;
        public String service_package_tour;        //跟团游服务 按天：7 按次：0
        public String service_type;        //服务类型

        // 只提供智囊团服务（不含跟团游）
        public boolean isZnmDesigner() {
            // Masks the parsed service_type with 3 and returns true only when the result equals 1.
            // "1" gives 1, so true; "3" gives 3 and "2" gives 2, so false; "5" (binary 101) gives
            // 1, so true, because bits above the mask are dropped.
            return (ConvertUtils.stringToInt(service_type) & SERVICE_TYPE_ALL) == SERVICE_TYPE_FREE;
        }
    }

    public static class GoodsAtCountryBean extends BaseDataBean {

        public String name;        //		中文地点名
        public String times;
    }

    public static class FootPlacesBean extends BaseDataBean {
        public String country;        //		国家名
        public ArrayList<String> cities;
    }

    public static class DesignerBean extends BaseDataBean {

        public String designer_type;        //	设计师类型
        public String designer_id;        //	设计师ID
        public String designer_icon;            //设计师头像
        public String realname;            //设计师名
    }

    /**
     * A review with its author, rating, text, images, route fields, designer, replies and tags.
     * The three booleans start false.
     */
    public static class AppraisesBean extends BaseDataBean {

        public String uname;	                //用户名，注册时名字
        public String user_id;	                //用户ID
        public String u_head_pic;	        //用户头像
        public String star_num;	                //	评分
        public String time;	                //	评论时间
        public String content;	                //	评论正文
        public List<String> images;	        //	评论图
        public String route_id;	                //	购买时路线id
        public String route_hash;	        //	购买时路线编号
        public String route_url;                //路线URL
        public String route_name;	        //	路线名称
        public String route_icon;	        //	路线封面图
        public DesignerBean designer;
        public List<ReplyBean> replies;            //对于该条点评的官方回复或者点评者的追评信息。
        public List<String> tags;
        public String appraise_id;
        public String re_content;
        /**
         * Three independent flags: one each for the comment, the appended comment and the replies.
         */
        public boolean commentIsOpened;
        public boolean appendCommentIsOpened;
        public boolean replyIsOpened;                //回复（追评）是否展开
    }

    public static class ReplyBean extends BaseDataBean {

        public String time;
        public String content;
    }

    /**
     * A target city. lng and lat are Strings, so map use needs both parsed to numbers first.
     */
    public static class TargetCityInfoBean extends BaseDataBean {

        public String place_id;
        public String place_name;
        public String country_id;        //		到达的国家编号
        public String place_name_en;
        public String country_name;        //		到达的国家中文名
        public String is_foreign;
        public String lng;        //		经度
        public String lat;        //		纬度
        public String place_img;
    }
}
