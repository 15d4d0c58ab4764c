/*
 * Holds the reply to an order-details request as plain public fields. The protocol wrapper carries
 * one data object, which nests beans for the designer, the route, the goods with their trade
 * amounts, price rows and a status block. No methods are declared, so callers read and write the
 * fields directly. Almost every value is typed as String, including prices, counts and flags, so
 * any arithmetic or comparison must parse it first.
 */
package com.talnono.designer_app.temp;

import com.talnono.designer_app.designer_bean.DesignerInfoBean;
import com.talnono.znm.bean.BaseDataBean;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.OrderDetailBean;
import com.talnono.znm.bean.RequirementInfoBean;
import com.talnono.znm.bean.ZnmBookBean;
import com.talnono.znm.view.LogView;

import java.util.ArrayList;
import java.util.List;

public class DesignerOrderDetailsBean extends BaseProtocolBean{

    /**
     * The single entry point to the order details; every other value in this file hangs off this
     * object.
     */
    public DesignerOrderDetailsInfoBean data;

    public static class DesignerOrderDetailsInfoBean extends BaseDataBean {

        public String is_contact;
        public String booking_status;
        public String order_id;
        public String order_no;
        public String order_title;
        public String no_refund;
        public String no_payment;
        public String already_paid;
        public String order_price;
        public String create_time;
        public String update_time;
        public String refunded;
        public String order_status;
        public String order_note;
        public String user_id;
        public String booked_num;
        public String booking_num;
        public String voucher_price;
        /**
         * The designer's card data lives in the nested DesignerBean. The user_info field further
         * down reuses the data type of DesignerInfoBean instead.
         */
        public DesignerBean designer;
        public String designer_id;
        public DesignerInfoBean.DesignerInfoData user_info;

        public String day_num;
        public String goods_price_total;
        public String service_price;
        public List<GoodsListBean> goods_list;
        public String child_status;
        public String adviser;
        public String last_pay_time;
        public List<String> target_citys;
        public String last_delivery_time;
        public String extend_tag;

        public List<DesignerPriceListBean> designer_price_list;
        public RequirementInfoBean.DemandBean order_note_obj;
        public ArrayList<String> auditing_images;
        public String auditing_desc;
        public String designer_type;
        public RouteListBean route_list;
        /**
         * This list takes its element type from OrderDetailBean, not from the BookingBean nested
         * below, even though the two share a name and do not share fields.
         */
        public List<OrderDetailBean.OrderDetailDataBean.BookingBean> booking_required;
        public String booking_reward;
        public String accept_reward;
        public String is_app_order;
        public String pmt_lv;
        public String delivery_status;

        public String pricing_id;
        public String is_apply_fullrefund;
        public String demand_time;
        public String estimate_income;
        public String new_booking_recommend;

        public String is_first_order;
        public DesignerStatusBean statusBean;
        public String order_type;
        public String start_date;
        public String end_date;
        public String order_contact;
        public String order_phone;

        public String cancel_reason;
        public String activity_id;
        public String studio_id;
        public String order_hash;
        public String accept_time;
        /**
         * The log entries reuse LogView's item type. Like auditing_images, this is declared as a
         * concrete ArrayList rather than a List.
         */
        public ArrayList<LogView.ItemData> order_log;

        /**
         * The only long field in the data bean. system_time, two lines below, is a String, so
         * comparing the two needs a conversion first.
         */
        public long current_time;
        public List<ZnmBookBean.DataBean> bookListData;
        public String system_time;


        /**
         * A label and value pair plus a name and an option value, all held as strings.
         */
        public static class BookingBean extends BaseDataBean {
            public String label;

            public String value;
            public String name;
            public String optionValue;
        }

        public static class RouteListBean extends BaseDataBean {
            public String route_hash;
            public String route_title;
            public String tag1;
            public String route_completion;
            public String total_price;
            public String days_total;
            public String tag2;
            public String tag3;
            public String start_date;
            public String end_date;
            public String adult_num;
            public String route_icon;
            public String route_id;
        }

        public static class DesignerBean extends BaseDataBean {
            public String certified_human;
            public String designer_icon;
            public String designer_grade;
            public String designer_phone;
            public String designer_title;
            public String star_designer;
            public String designer_name;
            public String grade_icon;
            public String grade_text;
            public String identity_auth;
            public String service_price;
        }


        public static class DesignerStatusBean extends BaseDataBean {
            public String content;
            public String title;
            public String unprice;
            /**
             * The only boolean in the file. Other yes/no values, such as is_contact or
             * is_first_order, are held as strings.
             */
            public boolean visible_profit;
        }

        public static class DesignerPriceListBean extends BaseDataBean {
            public String price;
            public String title;
        }

        public static class GoodsListBean extends BaseDataBean {
            public String goods_id;
            public String goods_status;
            public String create_time;
            public String goods_title;
            public String goods_type;
            public String goods_price;
            public String refund_status;
            public String refund_ratio;
            public TradeInfoBean trade_info;

            /**
             * Unlike every other nested bean here, this trade summary does not extend
             * BaseDataBean. It sits inside GoodsListBean, so each goods entry carries its own
             * voucher, trade and trip fund amounts.
             */
            public static class TradeInfoBean {
                public String voucher_price;
                public String trade_price;
                public String trip_fund_price;
            }
        }
    }
}
