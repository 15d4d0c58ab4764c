/*
 * Response model for a designer's full profile. Its data object combines identity and account
 * fields, profile text and travel statistics, capability and alert switches, ratings, income
 * figures, a nested user info record, a designer type record, and a studio summary reused from
 * StudioDetailBean. Several fields are typed Object, so their runtime type is not fixed and must
 * be checked before any cast. Nearly all other values, including counts, averages and amounts, are
 * strings that callers must convert.
 */
package com.talnono.znm.bean;

public class CustomDesignerBaseInfoBean extends BaseProtocolBean {

    public DataBean data;

    /**
     * Unlike most nested beans in this package, DataBean and its nested classes do not extend
     * BaseDataBean, so they inherit nothing from it.
     */
    public static class DataBean {

        public String user_id; // 用户ID
        public String user_birth; // 生日
        /**
         * Typed Object while the front photo in user_image is a String, so the two need different
         * handling.
         */
        public Object user_image_back;// 身份证背面
        public String user_image;//身份证照片
        public String user_work;//从事行业
        public String is_join_znm;
        public String weight;//排序
        public String user_card;
        public String user_phone;
        public String user_place;
        public String user_role;
        public String user_sex;
        public String user_know_citys;
        public String work_state;
        public Object weixin_num;
        public String alipay_num;
        public String experience;

        public String designer_id;
        public String designer_icon;
        public String icon_small;
        public String refer;
        public Object place_text;
        public String honor_text;
        public String know_place_text;
        public String type_text;
        /**
         * Object-typed like place_text and trip_content, so its runtime type is not fixed.
         */
        public Object support_num;
        public String gone_continent_total;
        public String gone_country_total;
        public String gone_city_total;
        public Object trip_content;
        public String exam_status;
        public Object grade;
        public String grade_text;
        public String grade_icon;
        public String auth_type;//1认证设计师 2超赞设计师
        public String create_time;
        public String update_time;
        public String can_booking;
        public String can_call;
        public String can_route_service;
        public String can_cashout;
        public String can_sms;
        public UserInfoBean user_info;//导游详细信息
        public String alias_url;
        public String trip_route_ids;
        public String wap_content;//WAP手机简介
        public String user_content;//导游个人简介
        public DesignerTypeBean designer_type;
        public String pricing_ids;
        public String pricing_ids_disable;
        public String hash_code;

        /**
         * These four alert switches are strings, not booleans, so callers compare text.
         */
        public String new_order_alert_custom;//是否提醒定制订单
        public String new_msg_alert;//是否提醒消息
        public String new_order_alert;//是否提醒线路订单
        public String no_alert;//是否设置为不需要提醒

        public String route_avg;
        public String efficiency_avg;
        public String service_avg;
        public String avg_star_num;
        public String appraise_total;
        /**
         * Typed Object while earned_income and all_income are strings, so the income amounts need
         * different handling when read.
         */
        public Object freeze_income;//冻结收入
        public String m_order_num;
        public String earned_income;//已经获得的总收入
        public String all_income;//对用户的总收入,总成交额
        public String cashouted;
        public String subject_total;//综合专栏数量
        public String realname;

        /**
         * Reuses StudioDetailBean.SummaryBean, so any change to that class changes the shape of
         * this payload.
         */
        public StudioDetailBean.SummaryBean studio_summary;  //工作室的简述

        public String admin_memo;

        public String wap_url;

        public String show_flag;


        /**
         * Nested account record; it repeats some outer fields such as user_id, user_sex and
         * user_know_citys, and the repeated fields are stored separately from the outer ones.
         */
        public static class UserInfoBean {

            public String tour_invite_total;
            public String tour_original_total;
            public String tour_copy_total;
            public String tour_custom_total;

            public String user_id;
            public String user_key;
            public String user_age;
            public String user_birthday;
            public String user_email;
            public String user_icon;
            public String user_mobile;
            public String user_password;
            public String user_realname;
            public String user_nickname;
            public String user_sex;
            public String user_sign;
            public Object user_address;
            public String home_city;
            public String live_city;
            public String live_country;
            public String home_country;
            public String home_province;
            public String live_province;
            public String qq_openid;
            public String wx_openid;
            public String wxa_openid;
            public String wxf_openid;
            public String wb_openid;
            public String mobile_authy;
            public String email_authy;
            public String user_level;
            public String lv_id;
            public String lv_start;
            public String lv_end;
            public String lv_adviser;
            /**
             * One of three Object fields in this class, along with user_address and
             * registration_from.
             */
            public Object user_id_number;

            public String send_sms_num;
            public String sms_fee;
            public String sms_target;
            public String is_send_sms;


            public String create_time;
            public String update_time;
            public String user_credits;
            public String user_reg_ip;
            public Object registration_from;
            public String user_tickets;
            public String unionid;
            public String registrionID;
            public String rong_token;

            public String deviceToken;
            public String msg_push;
            public String user_login_total;


            public String user_identity;
            public String user_login_ip;
            public String user_login_last;
            public String user_know_citys;
            public String saas_identity;
            public String fans_total;
            public String love_total;
            public String faver_total;
            public String focus_total;


        }

        /**
         * The outer field designer_type holds this object, while this class also has its own
         * string field named designer_type.
         */
        public static class DesignerTypeBean {

            public String designer_title;
            public String designer_grade;
            public String score;
            public String designer_type;
            public String service_price;
            public String order_num;
            /**
             * Service availability flags kept as strings, next to their matching price fields.
             */
            public String can_phone_service;
            public String can_doortodoor;
            public String phone_service_price;
            public String doortodoor_service_price;
            public String create_time;
        }
    }
}
