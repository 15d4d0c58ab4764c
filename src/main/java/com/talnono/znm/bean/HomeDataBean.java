/*
 * Response model for the home feed: data holds one HomeDataItemBean, whose lists group ads,
 * carousel text, routes, designer groups, studios, appraisals and articles, and each list element
 * is one of the nested classes declared here. Most fields are Strings even when they hold numbers
 * or flags, so readers convert them, as isZnmDesigner does through ConvertUtils.stringToInt.
 * Several nested classes extend BaseContentBean and so carry an item type, which
 * RecommendedRoutesBean and RecommendedAppraisesBean let callers set when building list rows in
 * code. Other response classes reuse these nested types as the elements of their own lists.
 */
package com.talnono.znm.bean;

import com.talnono.designer_app.designer_bean.DesignerReceiveSummaryBean;
import com.talnono.znm.util.ConvertUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeDataBean extends BaseProtocolBean {

    public HomeDataItemBean data;

    public static class HomeDataItemBean extends BaseDataBean{

        public FooterAdBean footer_ads;
        /**
         * middle_ads, guide_ads and guide_ads_new use UserBean as their element type, the same
         * class FooterAdBean uses for its three audience lists.
         */
        public List<UserBean> middle_ads;
        public List<UserBean> guide_ads;
        public List<UserBean> guide_ads_new;
        public List<String> carousel_text;
        public List<RecommendedRoutesBean> recommended_routes;
        public List<RecommendedDesignerGroupBean> recommended_designer_groups;
        public List<RecommendedStudioBean> recommended_studios;
        public ArrayList<RecommendedAppraisesBean> recommended_appraises;
        public List<RecommendedArticlesBean> recommended_articles;

    }

    public static class FooterAdBean extends BaseDataBean{

        public List<UserBean> all;
        public List<UserBean> user;
        public List<UserBean> visitor;

    }

    /**
     * Element type of every ad list in HomeDataItemBean and FooterAdBean; the recommended_* lists
     * are declared List<?> and summary is Object, so code reading them must cast what it gets.
     */
    public static class UserBean extends BaseDataBean{

        public String id;
        public String type;
        public String type_title;
        public String title;
        public String theme;
        public String target_uri;
        public String journal_no;
        public String is_recommend;
        public String is_need_login;
        public String cover_image;
        public List<?> recommended_designers;
        public List<?> recommended_designer_ids;
        public List<?> recommended_routes;
        public List<?> recommended_route_ids;
        public List<String> tags;
        public Object summary;

    }

    /**
     * Typed counterpart of UserBean for recommended_articles: designers and routes are real bean
     * lists, summary is the package-level StudioDetailBean.SummaryBean, and route_order_info maps
     * a String key to a RouteInfoBean.
     */
    public static class RecommendedArticlesBean  extends BaseContentBean{

            public String id;
            public String type;
            public String type_title;
            public String title;
            public String theme;
            public String target_uri;
            public String journal_no;
            public String is_recommend;
            public String cover_image;
            public List<RecommendedDesignersBean> recommended_designers;
            public List<String> recommended_designer_ids;
            public List<RecommendedRoutesBean> recommended_routes;
            public List<String> recommended_route_ids;
            public List<String> tags;
            public StudioDetailBean.SummaryBean summary;
            public Map<String, RouteInfoBean> route_order_info;
            public String journal_date;

    }
    public static class RouteInfoBean extends BaseDataBean{
        public String route_name;
        public String route_icon;
        public String route_id;
        public String custom_route_type;
        /**
         * customType is computed once, while the object is being constructed, from whatever
         * custom_route_type holds at that moment, and assigning custom_route_type later does not
         * change it. It is package-private, so only code in com.talnono.znm.bean can read it.
         */
        int customType = ConvertUtils.stringToInt(custom_route_type);
        public String designer_id;
        public String studio_id;
        public String star_shop_id;

        /**
         * Sets just the name and icon, leaving the ids and custom_route_type as they were.
         */
        public void setRouteData(String routeName,String routeIcon){
            this.route_name = routeName;
            this.route_icon = routeIcon;
        }
    }

    public static class RecommendedRoutesBean extends BaseContentBean{

        public String trip_route_id;
        public String route_title;
        public String route_icon;
        public String days_total;
        public String route_url;
        public String route_hash;
        public String target_city;
        public String start_city;
        public List<TargetCityInfoBean> target_city_info;

        //创建伪数据
        public RecommendedRoutesBean(){
            route_title = "指南猫为张先生定制的上海4日游";
            route_icon = "";
            days_total = "4";
            route_icon = "https://img.travel-app.example/city/cover.jpg";
            // Five TargetCityInfoBean entries are built with the one-argument constructor, so each
            // has only place_name set and every other place field is null.
            target_city_info = new ArrayList<>();
            target_city_info.add(new TargetCityInfoBean("外滩"));
            target_city_info.add(new TargetCityInfoBean("迪士尼"));
            target_city_info.add(new TargetCityInfoBean("陆家嘴"));
            target_city_info.add(new TargetCityInfoBean("外白渡桥"));
            target_city_info.add(new TargetCityInfoBean("世纪公园"));
        }

        /**
         * Passes the row item type to BaseContentBean's int constructor; every route field,
         * target_city_info included, stays null.
         */
        public RecommendedRoutesBean(int itemType){
            super(itemType);
        }

        /**
         * Sets only the id and title; target_city_info stays null, unlike with the no-argument
         * constructor, which fills it.
         */
        public RecommendedRoutesBean(String tripRouteId, String routeTitle){
            trip_route_id = tripRouteId;
            route_title = routeTitle;
        }
    }

    public static class TargetCityInfoBean extends BaseDataBean{

        public String place_id;
        public String place_name;
        public String place_name_en;
        public String place_img;
        public String lng;
        public String lat;
        public String country_id;
        public String country_name;
        public String is_foreign;

        public TargetCityInfoBean(){
        }

        /**
         * Sets only place_name, which is all the preset route constructor needs for each stop.
         */
        public TargetCityInfoBean(String target_city_name){
            this.place_name = target_city_name;
        }
    }

    public static class RecommendedAppraisesBean extends BaseContentBean{

        public String appraise_id;
        public String user_id;
        public String uname;
        public String u_head_pic;
        public String route_id;
        public String route_hash;
        public String route_name;
        public String route_url;
        public String route_icon;
        public String route_score;
        public String efficiency_score;
        public String service_score;
        public String star_num;
        public String content;
        public String re_content;
        public String time;
        public DesignerBean designer;
        public List<String> tags;
        public List<String> images;
        public List<ReplyBean> replies;

        /**
         * Plain boolean state fields, false on a new instance; nothing in this class reads or
         * writes them.
         */
        public boolean commentIsOpened;
        public boolean replyIsOpened;
        public boolean appendCommentIsOpened;
        /**
         * Within this class only the two-argument constructor sets summaryInfoBean, so a summary
         * row can share the element type of the appraisal list.
         */
        public DesignerReceiveSummaryBean.ReceiveSummaryInfoBean summaryInfoBean;

        public RecommendedAppraisesBean(){

        }

        /**
         * Sets the inherited itemType field directly and attaches the summary bean while all
         * appraisal fields stay null, so a list that mixes such rows with appraisals must branch
         * on itemType before reading them.
         */
        public RecommendedAppraisesBean(int itemType, DesignerReceiveSummaryBean.ReceiveSummaryInfoBean summaryInfoBean) {
            this.itemType = itemType;
            this.summaryInfoBean = summaryInfoBean;
        }
    }

    public static class DesignerBean extends BaseDataBean{

        public String designer_id;
        public String realname;
        public String designer_icon;
        public String designer_type;

    }

    public static class ReplyBean extends BaseDataBean{

        public String content;
        public String time;
    }

    public static class RecommendedStudioBean  extends BaseContentBean{
        public String id;
        public String brand_name;
        public String brand_icon;
        public String znm_brand_icon;//由指南猫定制的头像名称
        public String slogan;
        public String service_num;
        public String appraise_num;
        public String avg_star_num;
        public String case_num;
        public String designer_num;
        public List<String> images; //封面大图
        public String brand_story;
        public String desc;
        public String recommend_image;
        public String contact_phone;
        public String contact_uid;//云信id
        public String good_appraise_rate;//好评度
        public String place_num;//服务目的地数量
        public String share_url;
    }

    /**
     * Pairs a group_name with a designer list and a separate ids list; nothing here keeps the two
     * lists the same size or order.
     */
    public static class RecommendedDesignerGroupBean extends BaseDataBean{
        public String group_name;
        public List<RecommendedDesignersBean> list;
        public List<String> ids;
    }

    public static class RecommendedDesignersBean  extends BaseContentBean{

        public String designer_id;
        public String name;
        public String image;//头像url
        public String service_num;//总服务人数
        public String appraise_num;
        public String desc;//简介
        public String auth_type;
        public String exam_status;
        public String star_num;//星级
        public String studio_id;//指南猫讲师所属工作室
        public String uname;
        public String service_price;
        public String level;
        public String level_name;//等级
        public String level_icon;
        public String place_num;//服务目的地数量
        public String is_join_znm;
        public String good_appraise_rate;//好评度
        public String service_city_count;//服务目的地数量
        public String service_type;

        /**
         * These flag constants are instance fields, not static, so they are read through an
         * instance. FREE and GROUP are single bits and ALL is their union (0x01 | 0x02 = 0x03).
         */
        public final int SERVICE_TYPE_FREE = 0x01;

        public final int SERVICE_TYPE_GROUP = 0x02;

        public final int SERVICE_TYPE_ALL = 0x03;

        public boolean isZnmDesigner(){
            //指南猫讲师:正常流程服务，服务定制费，发起会话收费
            //非指南猫讲师：正常流程服务，服务定制费，发起会话收费，拼团服务收费，拼团大厅不显示
            int type = ConvertUtils.stringToInt(service_type);
            // Masks the converted service_type to its low two bits and returns false only when
            // exactly the GROUP bit remains. For example "2" gives 2 & 3 = 2 and so false, "6"
            // gives 6 & 3 = 2 and so false, "1" and "3" give true, and a value that converts to 0
            // gives true.
            return (type & SERVICE_TYPE_ALL) != SERVICE_TYPE_GROUP;
        }

    }

}
