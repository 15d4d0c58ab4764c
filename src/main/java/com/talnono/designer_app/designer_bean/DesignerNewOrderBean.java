/*
 * Carries a list of new orders for a designer. Each DesignerNewOrderInfoBean is either an order
 * row with its fields set, or a heading row built by the two-argument constructor, and isTypeInfo
 * tells the two apart. A row also holds the price and estimated income, reward fields, two local
 * tip flags, the ordering user's info, and an extension tag that points to a reference route.
 */
package com.talnono.designer_app.designer_bean;

import com.talnono.znm.bean.BaseDataBean;
import com.talnono.znm.bean.BaseProtocolBean;

import java.util.ArrayList;

/**
 * 新订单
 */
public class DesignerNewOrderBean extends BaseProtocolBean {

    public ArrayList<DesignerNewOrderInfoBean> data;

    public static class DesignerNewOrderInfoBean extends BaseDataBean{

        /**
         * The only declared constructor, so Java provides no no-arg one; every instance created in
         * code must pass a type flag and a title, e.g. new DesignerNewOrderInfoBean(true, title)
         * for a heading row.
         */
        public DesignerNewOrderInfoBean(boolean isTypeInfo, String typeTitle) {
            this.isTypeInfo = isTypeInfo;
            this.typeTitle = typeTitle;
        }

        //如果此项为true，说明类型描述
         public boolean isTypeInfo = false;
         public String typeTitle;

        public String order_id;
        public String order_no;
        public String order_title;
        public String service_price; //线路对应的服务费，表示订单的价格
        public String start_date;
        public String day_num;
        public String days_total;    //行程天数
        public String current_time;
        public String start_city;
        public String is_app_order;
        public String create_time;
        public String invite;  //app下单的设计师接单显示的按钮相关字段
        public String invite_text;//app下单的设计师接单显示的按钮相关字段
        public String estimate_income; //预计收入

        public ExtendTagBean extend_tag;

        public String pricing_id;
        public String end_date;
        public String server_time;

        /**
         * Both tip flags start false, and nothing in this class sets them.
         */
        public boolean shownTimeTip = false;
        public boolean shownDestinationTip = false;

       // 奖励金
         public String award_text;//活动标题
         public String award_time;//时间标题
         public String award_img; //图片链接
        public String count_text;
        public boolean show_award;  //是否展示
         /**
          * between_time is a long, unlike the string time fields beside it, and reads 0 when never
          * set.
          */
         public long between_time;

        //个人信息
        public UserInfo user_info;

    }

    /**
     * UserInfo and ExtendTagBean are inner, non-static classes, so each instance needs an
     * enclosing DesignerNewOrderBean; outside code must create one as outer.new UserInfo().
     */
    public class UserInfo extends BaseDataBean {
        public String user_id;
        public String user_nickname;
        public String user_realname;
        public String user_icon;
    }

    public class ExtendTagBean extends BaseDataBean {
        public RouteInfoBean ref_route;

        /**
         * RouteInfoBean is also non-static, so each instance needs an enclosing ExtendTagBean.
         */
        public class RouteInfoBean extends BaseDataBean {
            public String route_hash;
            public String route_icon;
            public String route_title;
            public String trip_route_id;

        }

    }


}
