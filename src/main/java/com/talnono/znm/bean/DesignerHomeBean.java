/*
 * Data holders for a designer's home page: the outer data field carries one DesignerHomeItemBean
 * with profile, pricing, service lists, visited places, cases, studio info and ratings. The item
 * also decides the designer's category by masking service_type with bit flags. Its constructors
 * let code build items directly. ServiceBean splits ServiceItemBean rows into supported and
 * unsupported lists, and each row keeps its own isSupported flag.
 */
package com.talnono.znm.bean;

import com.talnono.znm.util.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 设计师主页Bean
 */
public class DesignerHomeBean extends BaseProtocolBean {

    /**
     * The two-argument constructor marks the row supported, while the empty constructor leaves
     * isSupported false.
     */
    public static class ServiceItemBean extends BaseDataBean {
        public String service_name;
        public String brief;
        public boolean isSupported;
        public ServiceItemBean() {}
        public ServiceItemBean(String name, String brief) {
            isSupported = true;
            service_name = name;
            this.brief = brief;
        }
    }

    public static class ServiceBean extends BaseDataBean {
        public ArrayList<ServiceItemBean> supported;
        public ArrayList<ServiceItemBean> unsupported;
    }

    public static class ServiceHotBean extends BaseDataBean {
        public String service_num;
        public String city_name;
    }

    public static class PlaceDetailBean extends BaseDataBean {
        public String country;
        public ArrayList<String> cities;

        /**
         * Stores the given list itself, not a copy, so later changes by the caller show up in this
         * bean.
         */
        public PlaceDetailBean(String country, ArrayList<String> cities) {
            this.country = country;
            this.cities = cities;
        }
    }

    public static class CasesBean extends BaseDataBean {
        public String route_id;
        public String route_name;
        public String avg_price;
        public String route_hash;
        public String route_image;
        public String route_url;

    }

    public static class StudioInfoBean extends BaseDataBean {
        public String id;
        public String name;
        public String brand_icon;
        public String place_num;
        public String designer_num;
        public String znm_brand_icon;
    }

    public static class GoneCountryBean extends BaseDataBean {
        public String country_name;
        public String num;
    }

    /**
     * String fields here hold numbers such as prices and counts, which need parsing before use.
     */
    public static class DesignerHomeItemBean extends BaseDataBean {
        public String id;
        public String designer_id;
        public String name;
        public String share_title;
        public String image;
        public String level;
        public String level_name;
        public String level_icon;
        public String service_price;
        // 设计师所属类型：1 normal 正常设计师  其他 指南猫设计师
        public final String SERVICE_TYPE_NORMAL = "1";
        public String auth_type;    //设计师资质， 1=>品牌机构, 2=>个人;
        public String service_type; // 服务类型: 1上门服务 2标准产品 将1、2相加即为3，表示两种
        public String is_join_znm;

        public String place_rank;
        public String star_num;
        public String good_appraise_rate;
        public String appraise_num;
        public String country_num;
        public String place_num;
        public String wap_url;
        public String about_me;
        public ArrayList<PlaceDetailBean> place_detail;
        public ServiceBean service_items;
        public ArrayList<String> about_images;
        public ArrayList<CommentBean.CommentItemBean> appraise;
        public ArrayList<CasesBean> cases;
        public String avg_star_num;
        public String service_city_count;
        public String gone_country_total;
        public String gone_city_total;
        public GoneCountryBean max_gone_country;
        public ArrayList<ServiceHotBean> service_hot;
        public String can_route_service;
        public String service_num;
        public StudioInfoBean studio_info;
        public String case_num;
        public String visit_image;
        public String brief;
        public List<StudioDetailBean.GoodsAtCountryBean> service_regions_times;

        /**
         * Bit values for service_type: FREE is 1, GROUP is 2, and ALL = 3 masks both; they belong
         * to each instance, not to the class.
         */
        public final int SERVICE_TYPE_FREE = 1;  // 为指南猫设计师的服务类型的值
        public final int SERVICE_TYPE_GROUP = 2;
        public final int SERVICE_TYPE_ALL = SERVICE_TYPE_FREE + SERVICE_TYPE_GROUP;

        /**
         * Starts false on every new item, including those built by the constructors below.
         */
        public boolean isOpened = false;

        /**
         * True unless the masked value is exactly 2: "1", "3" and "0" give true, "2" gives false.
         */
        public boolean isBrandDesigner() {
            return (ConvertUtils.stringToInt(service_type) & SERVICE_TYPE_ALL) != SERVICE_TYPE_GROUP;
        }

        /**
         * 是否是指南猫设计师，对服务类型进行判断
         * @return true    是指南猫设计师
         */
        public boolean isZnmDesigner() {
            // Stricter than isBrandDesigner: true only when the masked value is 1, so "1" and "5"
            // (5 & 3 = 1) give true while "3", "2" and "0" give false.
            return (ConvertUtils.stringToInt(service_type) & SERVICE_TYPE_ALL) == SERVICE_TYPE_FREE;
        }

        public DesignerHomeItemBean() { }

        /**
         * Sets only service_type, which is enough for the two checks above; all other fields stay
         * null.
         */
        public DesignerHomeItemBean(String servcieType) {
            this.service_type = servcieType;
        }

        /**
         * Fills name, image, level name and icon, price and service type; every other field stays
         * null.
         */
        public DesignerHomeItemBean(String designerName, String url, String levelName, String levelIcon, String priceDay, String serviceType) {
            name = designerName;
            image = url;
            level_name = levelName;
            level_icon = levelIcon;
            service_price = priceDay;
            service_type = serviceType;
        }
    }

    /**
     * Root of the payload, holding a single item rather than a list.
     */
    public DesignerHomeItemBean data;
}
