/*
 * Plain data holders for a designer's page, with public fields and only one computed value. The
 * outer bean's data field leads to DesignerDetailDataBean. It gathers a summary, page detail,
 * travel journals, online status, and lists typed with beans from DesignerHomeBean,
 * StudioDetailBean, HomeDataBean and DesignerReceiveSummaryBean. Travel journals nest a place and
 * a point, and a point nests images and extra info, so readers walk from data to travel_journals
 * to point.ext or point.imgs. The computed value is RelevantDesignersBean.isZnmDesigner, which
 * reads service_type as bit flags.
 */
package com.talnono.znm.bean;

import com.talnono.designer_app.designer_bean.DesignerReceiveSummaryBean;
import com.talnono.znm.util.ConvertUtils;

import java.util.List;
import java.util.Map;

/**
 * 设计师主页Bean
 */
public class DesignerDetailBean extends BaseProtocolBean {

    /**
     * Root of the payload; every other class here is reached through this field, and it is null
     * until assigned.
     */
    public DesignerDetailDataBean data;

    public static class ImgsBean extends BaseDataBean {
        public String id;
        public String title;
        public String point_id;
        public String src;
        public String create_time;
    }

    /**
     * Image entry of a travel journal; width, height and size are strings, so callers must parse
     * them before doing arithmetic.
     */
    public static class TravelImagesBean extends BaseDataBean {
        public String src;
        public String width;
        public String height;
        public String size;
    }

    /**
     * Extra descriptive text for a point, reached through PointBean.ext rather than stored on the
     * point itself.
     */
    public static class ExtBean extends BaseDataBean {
        public String id;
        public String point_id;
        public String point_opentime;
        public String point_mobile;
        public String point_way;
        public String point_tips;
        public String point_desc;
        public String point_url;
        public String point_ticket;
        public String stay_time;
        public String point_address;
    }

    /**
     * A point as nested in FootPlacesApplyBean.point; coordinates, counts and flags are all
     * strings and need parsing before use.
     */
    public static class PointBean extends BaseDataBean {
        public String id;
        public String three_code;
        public String type_id;
        public String name_cn;
        public String name_en;
        public String latitude;
        public String longitude;
        public String icon;
        public String weight;
        public String grade;
        public String rank;
        public String timezone;
        public String is_private;
        public String user_id;
        public String is_hot;
        public String use_count;
        public String has_purchase;
        public String beento;
        public String country_id;
        public String country_name;
        public String province_id;
        public String city_id;
        public String area_id;
        public String sub_type_id;
        public String continent_id;
        public String city_name;
        public String studio_id;
        public String reviews;
        public String status;
        /**
         * Declared as Object, unlike the string fields around it, so it must be type-checked
         * before any cast.
         */
        public Object source_id;
        public String name_alias;
        public String point_location;
        public String create_time;
        public String update_time;
        public String desc;
        public List<ImgsBean> imgs;
        public ExtBean ext;
    }

    public static class PlaceBean extends BaseDataBean {
        public String id;
        public String country_id;
        public String parent_id;
        public String place_name_cn;
        public String place_name_en;
        public String place_img;
        public String type;
        public String level;
        public String city_name;
        public String status;
        public String country_name;
        public String create_time;
    }

    /**
     * One travel journal entry, the element type of DesignerDetailDataBean.travel_journals; it
     * bundles its own place and point beans plus the trip's images.
     */
    public static class FootPlacesApplyBean extends BaseDataBean {
        public String id;
        public String designer_id;
        public String point_id;
        public String point_name;
        public String description;
        public String title;
        public String gone_date;
        public String country_id;
        public String place_id;
        public String create_time;
        public String update_time;
        public String travel_pic;
        public PlaceBean place;
        public PointBean point;
        public List<TravelImagesBean> travel_images;
        public String content_flag;
    }

    /**
     * can_route_service is a string flag rather than a boolean, and images and
     * footprint_country_ids are plain string lists.
     */
    public static class DetailBean extends BaseDataBean {
        public String wap_url;
        public String user_content;
        public String share_title;
        public String user_phone;
        public String xcx_share;
        public String wap_content;
        public String footprint_page_url;
        public String visit_image;
        public String can_route_service;
        public List<String> images;
        public List<String> footprint_country_ids;

    }

    public static class SummaryBean extends BaseDataBean {

        public String id;
        public String designer_id;
        public String name;
        public String image;
        public String sign;
        public String level;
        public String star_num;
        public String good_appraise_rate;
        public String appraise_num;
        public String place_rank;
        public String country_num;
        public String place_num;
        public String level_name;
        public String level_icon;
        public String service_price;
        public String service_type;
        public String service_num;
        public String uname;
        public String exam_status;
        public String studio_id;
    }

    /**
     * Entry of DesignerDetailDataBean.relevant_designers; besides the profile fields it carries
     * the service_type bits read by isZnmDesigner.
     */
    public static class RelevantDesignersBean extends BaseDataBean {

        public String id;
        public String designer_id;
        public String name;
        public String image;
        public String sign;
        public String level;
        public String star_num;
        public String good_appraise_rate;
        public String appraise_num;
        public String place_rank;
        public String country_num;
        public String place_num;
        public String level_name;
        public String level_icon;
        public String service_price;
        public String service_type; // 服务类型: 1上门服务 2标准产品 将1、2相加即为3，表示两种
        public String service_num;
        public String auth_type;
        public String uname;
        public String exam_status; // 大于 0 表示通过考试
        public String studio_id;

        public String is_join_znm;

        /**
         * These are instance finals rather than statics, so they are read through an object; FREE
         * and GROUP are single bits and ALL masks both, 1 + 2 = 3.
         */
        public final int SERVICE_TYPE_FREE = 1;
        public final int SERVICE_TYPE_GROUP = 2;
        public final int SERVICE_TYPE_ALL = SERVICE_TYPE_FREE+SERVICE_TYPE_GROUP;

        /**
         * 是否是指南猫设计师，对服务类型进行判断
         * @return true    是指南猫设计师
         */
        public boolean isZnmDesigner() {
            // Masks the parsed service_type with 3 and is true unless only the GROUP bit remains:
            // "1" gives 1 and true, "3" gives 3 and true, "2" gives 2 and false, and "6" gives 6 &
            // 3 = 2 and false; a masked 0 also yields true.
            return (ConvertUtils.stringToInt(service_type)&SERVICE_TYPE_ALL) != SERVICE_TYPE_GROUP;
        }
    }

    /**
     * Article entry of relevant_articles; its recommended designers, routes and route info reuse
     * HomeDataBean's types, so changes there reach this list too.
     */
    public static class DesignerRecommendedArticlesBean extends BaseDataBean {

        public String id;
        public String journal_no;
        public String type;
        public String type_title;
        public String journal_date;
        public String title;
        public String summary;
        public String theme;
        public String cover_image;
        public String target_uri;
        public List<String> tags;
        public String is_recommend;
        public List<String> recommended_designer_ids;
        public List<String> recommended_route_ids;
        public List<HomeDataBean.RecommendedDesignersBean> recommended_designers;
        public List<HomeDataBean.RecommendedRoutesBean> recommended_routes;
        public Map<String, HomeDataBean.RouteInfoBean> route_order_info;
    }

    /**
     * user_status is a string, so checks must compare text such as "2", not numbers.
     */
    public static class UserInfoBean extends BaseDataBean {
        // user_status 1-->不在线 2-->在线
        public String user_id;
        public String user_status;
    }

    /**
     * Gathers every section of the page; each list is null until assigned, so callers should guard
     * before iterating.
     */
    public static class DesignerDetailDataBean extends BaseDataBean {
        /**
         * Typed as DesignerHomeBean.DesignerHomeItemBean, whose isZnmDesigner is true only for a
         * masked value of 1, while RelevantDesignersBean's version is true for 0, 1 and 3.
         */
        public DesignerHomeBean.DesignerHomeItemBean summary;
        public DetailBean detail;
        public List<FootPlacesApplyBean> travel_journals;
        public UserInfoBean user_info;

        public List<StudioDetailBean.CasesBean> cases;
        public List<HomeDataBean.RecommendedAppraisesBean> appraises;
        public List<StudioDetailBean.GoodsAtCountryBean> service_regions_times;
        public List<StudioDetailBean.FootPlacesBean> service_cities;
        public List<DesignerRecommendedArticlesBean> relevant_articles;  // 相关设计师的文章推荐
        public List<RelevantDesignersBean> relevant_designers;  // 相关设计师推荐（有可能是知识专栏，也可能是其他的设计师）
        public StudioDetailBean.SummaryBean studio_summary;
        public DesignerReceiveSummaryBean.ReceiveSummaryInfoBean appraises_summary;
    }

}
