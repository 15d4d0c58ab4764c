/*
 * Search response model: data groups results by kind into city, designer, experience, article,
 * route and studio sections, each a wrapper holding a count String and a list of detail beans.
 * DataBean.isEmpty judges whether the whole result has nothing to show by checking five of those
 * section lists. DesignerDetailBean can also be built from a
 * TravelExperienceDetailBean.DesignerBean, which copies its fields into the search shape, and it
 * applies the same two-bit service_type test as the home designer beans.
 */
package com.talnono.znm.bean;

import com.zenderix.fdtlib.util.ListUtils;
import com.talnono.znm.util.ConvertUtils;

import java.util.ArrayList;

public class HomeSearchBean extends BaseProtocolBean {

    public DataBean data;

    public static class DataBean extends BaseDataBean{

        public CityBean city;
        public DesignerBean designer;
        public PointBean experience;
        public ArticleBean article;
        public RouteBean route;
        public StudioBean studio;

        public boolean isEmpty(){
            // True only when city, article, designer, route and studio are each null or hold a
            // list that ListUtils.isEmpty reports as empty. experience takes no part in the check,
            // so a result holding only experience items still returns true. For example, city null
            // and every other list empty gives true, while one entry in designer.list gives false.
            if ((city == null || ListUtils.isEmpty(city.list))
                    && (article == null || ListUtils.isEmpty(article.list))
                    && (designer == null || ListUtils.isEmpty(designer.list))
                    && (route == null || ListUtils.isEmpty(route.list))
                    && (studio == null || ListUtils.isEmpty(studio.list))) {
                return true;
            }
            return false;
        }
    }

    /**
     * Unlike the other section wrappers, which extend BaseDataBean, this one extends
     * BaseContentBean; its list elements are DestinationBean.DestinationItemBean.
     */
    public static class CityBean extends BaseContentBean{

        public String count;
        public ArrayList<DestinationBean.DestinationItemBean> list;
    }

    public static class DesignerBean extends BaseDataBean{

        public String count;
        public ArrayList<DesignerDetailBean> list;
    }

    public static class DesignerDetailBean extends BaseContentBean {
        public final int SERVICE_TYPE_FREE = 0x01;

        public final int SERVICE_TYPE_GROUP = 0x02;

        public final int SERVICE_TYPE_ALL = 0x03;

        public String user_id;
        public String user_icon;
        public String uname;
        public String brief;
        public String level_name;
        public String level_icon;
        public String place_num;
        public String star_num;
        public String auth_type;
        public String service_num;
        public String good_appraise_rate; //满意度
        public String service_city_count; //服务目的地数量
        public String service_type;

        /**
         * Selection flag, false on a new instance; neither constructor sets it.
         */
        public boolean isChoose;

        public boolean isZnmDesigner() {
            //指南猫讲师:正常流程服务，服务定制费，发起会话收费
            //非指南猫讲师：正常流程服务，服务定制费，发起会话收费，拼团服务收费，拼团大厅不显示
            int type = ConvertUtils.stringToInt(service_type);
            // Same test as the other designer beans: a converted value of 2 or 6 gives false, and
            // 1, 3 or 0 give true.
            return (type & SERVICE_TYPE_ALL) != SERVICE_TYPE_GROUP;
        }

        public DesignerDetailBean(){

        }

        public DesignerDetailBean(TravelExperienceDetailBean.DesignerBean designerBean) {
            super();
            // A null argument returns early and leaves every String field null. Otherwise id maps
            // to user_id and image to user_icon, and the other copied fields keep their names;
            // brief and level_icon are never copied and stay null.
            if (designerBean == null) {
                return;
            }
            user_id = designerBean.id;
            user_icon = designerBean.image;
            uname = designerBean.uname;
            level_name = designerBean.level_name;
            auth_type = designerBean.auth_type;
            service_type = designerBean.service_type;
            place_num = designerBean.place_num;
            star_num = designerBean.star_num;
            good_appraise_rate = designerBean.good_appraise_rate;
            service_city_count = designerBean.service_city_count;
            service_num = designerBean.service_num;
        }
    }

    public static class StudioBean extends BaseDataBean {

        public String count;
        public ArrayList<StudioDetailBean> list;
    }

    /**
     * Nested in HomeSearchBean, so it is a different class from the package-level StudioDetailBean
     * that HomeDataBean refers to by the same simple name.
     */
    public static class StudioDetailBean extends BaseContentBean {

        public String studio_id;
        public String brand_name;
        public String brand_icon;
        public String brand_slogan;
        public String good_appraise_rate;
        public String star_num;
    }

    public static class PointBean extends BaseDataBean {

        public String count;
        public ArrayList<PointItemBean> list;
    }

    public static class PointItemBean extends BaseContentBean {

        public String id;
        public String pointName;
        public String title;
        public String icon;
    }

    public static class ArticleBean extends BaseDataBean{

        public String count;
        public ArrayList<ArticleDetailBean> list;
    }

    public static class ArticleDetailBean extends BaseContentBean {

        public String article_id;
        public String type;
        public String title;
        public String img;
        public String desc;
        public String url;
    }

    public static class RouteBean extends BaseDataBean{

        public String count;
        public ArrayList<RouteDetailBean> list;

    }

    /**
     * route_days is a String, and place_list carries only each stop's id and name.
     */
    public static class RouteDetailBean extends BaseContentBean{

        public String route_id;
        public String route_hash;
        public String route_title;
        public String route_url;
        public String route_icon;
        public String route_days;
        public ArrayList<PlaceListBean> place_list;

    }

    public static class PlaceListBean extends BaseDataBean{

        public String place_id;
        public String place_name;
    }

}
