/*
 * Models the response for inviting a designer. data groups two special-topic lists, star
 * designers, studios and service types, and each special can carry its own designers. SpecialBean,
 * DesignerBean and StudioBean serve these lists, while DesignerTypeBean describes a designer level
 * with its online and door-to-door prices and flags.
 */
package com.talnono.znm.bean;

import java.util.ArrayList;

public class InviteCustomizeBean  extends BaseProtocolBean {
    public InviteCustomizeItemBean data;

    /**
     * Extends nothing but Object, unlike the other nested classes in this file.
     */
    public static class InviteCustomizeItemBean {
        public ArrayList<SpecialBean> special;
        public ArrayList<SpecialBean> special2;
        public ArrayList<DesignerBean> star;
        public ArrayList<StudioBean> studio;
        public ArrayList<ServiceLevelBean.ServiceLevelItemBean> designer_type; //服务类型
    }

    public static class SpecialBean extends BaseDataBean {
        public String url;
        public String id;
        public String image;
        public String title;
        public String type;
        public String instruction;
        /**
         * Uses the same DesignerBean type as the star list.
         */
        public ArrayList<DesignerBean> designers;
    }

    public static class DesignerBean extends BaseDataBean {
        public String user_id;
        public String user_icon;
        public String uname;
        public String brief;
        public String level_icon;
        public String level_name;
        public String star_num;
        public String appraise_num;
        public String service_price;
    }

    public static class StudioBean extends BaseDataBean {
        public String id;
        public String brand_name;
        public String brand_icon;
        public String designer_num;
        public String avg_star_num;
        public String place_num;
    }

    public static class DesignerTypeBean extends BaseDataBean { // 设计师等级
        public String designer_type;
        public String designer_title;
        public String content;
        public String designer_grade;

        public String service_price; // 线上不返回

        public String can_doortodoor; // 是否支持上门服务
        public String doortodoor_service_price; // 上门服务业价格
        public String can_phone_service;// 是否支持线上
        public String phone_service_price; // 线上服务价格

        public String icon;
        public String order_num;
        public String score;
        public String create_time;

        /**
         * The no-argument constructor leaves it at 0; only the four-argument constructor fills it.
         */
        public int iconResId;

        public DesignerTypeBean() {

        }

        /**
         * Fills four fields and leaves content, designer_grade, the service flags and prices,
         * icon, order_num, score and create_time null.
         */
        public DesignerTypeBean(int iconResId, String designer_type, String service_price, String designer_title) {
            this.iconResId = iconResId;
            this.designer_type = designer_type;
            this.service_price = service_price;
            this.designer_title = designer_title;
        }
    }
}
