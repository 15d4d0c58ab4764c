/*
 * Describes a designer level explanation response as a list of ServiceLevelItemBean entries. Each
 * entry holds icon, grade, score, price and content Strings, a String array, an int icon field and
 * an android.net.Uri icon field.
 */
package com.talnono.znm.bean;

import android.net.Uri;

import java.util.ArrayList;

/**
 * 背包等级说明
 */

public class ServiceLevelBean extends BaseProtocolBean {

    public ArrayList<ServiceLevelItemBean> data;

    public static class ServiceLevelItemBean extends BaseDataBean {

        public String icon;
        public String designer_type;
        public String designer_grade;
        public String icon1;
        public String icon2;
        public String icon2_n;
        public String designer_title;
        public String score;
        public String order_num;
        public String service_price;
        public String is_support;
        /**
         * A plain array rather than a list. It is null unless set, because the constructor does
         * not fill it.
         */
        public String[] type_note;
        public String content;

        /**
         * Neither icon field is set by the constructor. The int reads 0 and the Uri stays null
         * until assigned.
         */
        public int home_designer_level_icon;
        public Uri designer_level_icon;

        /**
         * The only constructor, so the class has no no-argument form. It fills seven fields; icon,
         * designer_grade, score, order_num, is_support, type_note and both icon fields stay at
         * their defaults.
         */
        public ServiceLevelItemBean(String designer_type, String icon1, String icon2, String icon2_n, String designer_title, String service_price, String content) {
            this.designer_type = designer_type;
            this.icon1 = icon1;
            this.icon2 = icon2;
            this.icon2_n = icon2_n;
            this.designer_title = designer_title;
            this.service_price = service_price;
            this.content = content;
        }
    }
}
