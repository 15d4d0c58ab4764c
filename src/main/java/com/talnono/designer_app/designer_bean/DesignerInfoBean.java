/*
 * Carries a designer's full profile in one DesignerInfoData: identity and location, icons, grade,
 * booking and exam state, contact and payout details, alert switches, and lists of cases, visited
 * cities and images. Most fields are strings. can_edit and exam_status are ints, user_sign is an
 * untyped Object, and images is a CopyOnWriteArrayList while the other two lists are ArrayList.
 */
package com.talnono.designer_app.designer_bean;

import com.talnono.znm.bean.BaseDataBean;
import com.talnono.znm.bean.BaseProtocolBean;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class DesignerInfoBean extends BaseProtocolBean {

    public DesignerInfoData data;


    public static class DesignerInfoData extends BaseDataBean {
        public String user_id;
        public String nickname;
        public String auth_type;
        public String realname;
        public String live_city;
        public String live_country;
        public String live_country_name;

        /**
         * Declared as Object, so any value type can land here; check its runtime type before
         * casting.
         */
        public Object user_sign;
        public String user_sex;
        public String user_icon;
        public String icon_small;

        public String user_nickname;

        public String user_realname;

        public String share_title;
        public String wap_url;
        public String booking;
        public String grade;
        public String grade_text;
        public String designer_interests;
        public String designer_type;

        /**
         * An int flag that reads 0 when never set.
         */
        public int can_edit;
        public String about;
        public String brief;
        public String user_content; //用户动态个数

        public int exam_status; //考试状态
        public String brand_type; //商标状态

        public String operational_statistics; //运营总额

        public String alipay_num;
        public String designer_handbook;
        public String designer_notice;
        public String experience;
        public String user_email;
        public String can_cashout;
        public String earned_income;

        public ArrayList<CaseItemBean> cases;
        public ArrayList<String> gone_citys;
        /**
         * CopyOnWriteArrayList copies its backing array on each change, so iterating while items
         * are added or removed does not throw ConcurrentModificationException; the cost is a full
         * copy on every write.
         */
        public CopyOnWriteArrayList<String> images;

        public String user_mobile;
        public String can_sms;

        //设计师提醒开关
        public String new_msg_alert;
        /**
         * The alert switches are strings, not booleans, so code must compare their text rather
         * than test them as true or false.
         */
        public String new_order_alert;
        public String receive_warning;
        public String no_alert;

        public String route_service;

    }

    /**
     * One route case in cases, with its ID, hash, name, average price and image, all as strings.
     */
    public static class CaseItemBean extends BaseDataBean {
        public String route_id;
        public String route_hash;
        public String route_name;
        public String avg_price;
        public String route_image;
    }



}
