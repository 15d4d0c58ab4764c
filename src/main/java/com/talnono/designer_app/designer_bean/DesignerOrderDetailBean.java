/*
 * Carries the full detail of one designer order in OrderDetailDataBean. It links nested parts: the
 * route, goods with their trade info, the designer, the order log, the demand note, price lines, a
 * status block, target cities and images. It also holds the order's IDs and times and its booking,
 * delivery and refund state. Most values are strings, while a few counts and flags are ints or
 * booleans.
 */
package com.talnono.designer_app.designer_bean;

import com.talnono.znm.bean.BaseDataBean;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.RequirementInfoBean;
import com.talnono.znm.view.LogView;

import java.util.ArrayList;
import java.util.List;

public class DesignerOrderDetailBean extends BaseProtocolBean {

    public OrderDetailDataBean data;

    public static class OrderDetailDataBean extends BaseDataBean {
        public String order_id;

        //详情用到的数据
        public String order_no;
        public String create_time;
        public String update_time;
        public String user_id;

        public String booking_status;
        public String booking_reward;
        public String child_status;

        /**
         * route_list holds a single RouteListBean despite its name, while goods_list is a real
         * List.
         */
        public RouteListBean route_list;
        public List<GoodsListBean> goods_list;
        public DesignerBean designer;
        public String order_status;
        public String delivery_status;
        public String is_app_order;
        public String estimate_income;

        public String system_time;

        public String accept_time;//接单时间
        public String designer_id;
        public String order_title;
        /**
         * Log rows reuse LogView.ItemData, so this bean depends on that view's item type.
         */
        public List<LogView.ItemData> order_log;

        /**
         * The demand note reuses RequirementInfoBean.DemandBean rather than a type of its own.
         */
        public RequirementInfoBean.DemandBean order_note_obj;

        public String day_num;
        public String service_price;
        public String last_pay_time;
        public String designer_type;

        public String order_price;//订单定价
        public String order_contact; //联系人呢称
        public String order_phone;//联系人电话

        public String refunded;
        /**
         * no_payment is an int that reads 0 if never set, while refunded and no_refund are
         * strings.
         */
        public int no_payment;

        public List<PriceDetail> designer_price_list;

        /**
         * Unlike the other fields, statusBean is camelCase; as an object field it stays null until
         * assigned.
         */
        public DesignerStatusBean statusBean;

        public String is_contact;
        public String end_date;
        public String start_date;
        public String last_delivery_time;


        public String auditing_desc;

        public String accept_reward;

        public List<String> target_citys;
        public int already_paid;
        public ArrayList<String> images;

        //代金券的数额
        public int voucher_price;

        /**
         * no_refund is a string, so test its text rather than treating it as a boolean.
         */
        public String no_refund;//不能申请退款

    }

    /**
     * One row of designer_price_list, with title, price and tag as strings.
     */
    public static class PriceDetail extends BaseDataBean {

        public String title;
        public String price;
        public String tag;
    }

    /**
     * Designer summary: ID, name, grade with its text and icon, the auth and title markers, icon,
     * title, phone and service price, all as strings.
     */
    public static class DesignerBean extends BaseDataBean {

        public String designer_id;
        public String designer_name;
        public String designer_grade;

        public String grade_text;
        public String grade_icon;

        public String identity_auth;//实名认证
        public String certified_human;
        public String star_designer;
        public String designer_icon;
        public String designer_title;
        public String designer_phone;
        public String service_price;
    }

    public static class GoodsListBean extends BaseDataBean {
        public String goods_id;
        public String goods_type;
        public String goods_price;
        public String goods_title;  // 商品标题
        public String create_time;
        /**
         * trade_info holds voucher_price as a string, while the order-level voucher_price is an
         * int, so parse before comparing the two.
         */
        public TradeInfoBean trade_info;

        /**
         * Refund status and refund ratio are kept per goods item, both as strings.
         */
        public String refund_status;
        public String refund_ratio;

        public String goods_status;
    }

    public static class TradeInfoBean extends BaseDataBean {
        public String  voucher_price;
        public String  trade_price;
    }

    public static class RouteListBean extends BaseDataBean {

        public String route_title;
        public String route_hash;
        public String route_icon;
        public String route_id;
        public String start_date;
        public String adult_num;
        public String days_total;
        public String tag1;
        public String tag2;
        public String tag3;
        public String total_price;
        public String route_completion;


        public String end_date;

    }

    /**
     * Status block with a title, content, and two booleans, visible_profit and unpaid, which read
     * false when never set.
     */
    public static class DesignerStatusBean extends BaseDataBean {
        public String title;
        public String content;
        public boolean visible_profit;
        public boolean unpaid;
    }


}
