/*
 * Models an order-list response whose data is a list of HomeRouteOrderInfoBean. Each order nests
 * designer info, price breakdowns, the route summary, package-tour goods and payment totals,
 * bought goods and booking recommendations, all as the static classes below. Nearly every value,
 * including prices, counts, flags and timestamps, is kept as a string, so any arithmetic on them
 * needs parsing first. toString prints the list only through each order's short toString.
 */
package com.talnono.znm.bean;

import java.util.ArrayList;
import java.util.List;

public class HomeOrderAllBeana extends BaseProtocolBean {
    public ArrayList<HomeRouteOrderInfoBean> data;

    /**
     * Delegates to ArrayList.toString, so two orders print as
     * HomeOrderAllBeana{data=[HomeRouteOrderInfoBean{...}, HomeRouteOrderInfoBean{...}]}, and a
     * null list prints data=null.
     */
    @Override
    public String toString() {
        return "HomeOrderAllBeana{" +
                "data=" + data +
                '}';
    }

    public static class HomeRouteOrderInfoBean extends BaseDataBean {
        public String order_id;
        public String order_title;
        /**
         * Typed with a nested class of InitAppBean, so this order bean follows that class's shape.
         */
        public InitAppBean.OrderExampleBean exampleBean;
        public String order_no;
        public String order_phone;//沟通热线
        public String start_date;
        public String end_date;
        public String create_time;
        public String service_price;// 支付的总金额
        public String already_paid;// 支付的总金额
        public String pmt_lv;
        public String estimate_income;
        public String start_city;
        public String last_pay_time;
        public String days_total;
        public String day_num;
        public String order_price;
        public String order_status;
        public String is_app_order;
        public String user_id;
        public String fellow_traveler;
        public String voucher_price;       //代金券
        public String child_status;
        public String user_mobile;
        public String is_remind;
        public String user_icon;
        public String nickname;
        public String demand_time;
        public String no_refund;
        public String is_apply_fullrefund;
        public String order_type;       //订单状态  1 提交需求、2 开始规划、3 推荐路线、4 确定路线、5 预约设计、6 开始服务、7 结束服务
        public String update_time;
        public String last_consign_time;
        public String last_delivery_time;
        public String order_contact;
        public String booking_status;
        public String no_payment;
        public String refunded;
        public String system_time;
        public boolean hide_booking_recommend_dialog;
        public boolean isVagueRouteBg;

        public boolean isBooking;       //是否是预约
        public String booking_num;      //实用预约方案
        public String grade_text;
        public List<String> target_citys;
        /**
         * Reuses RequirementInfoBean.DemandBean for the trip overview rather than a class of its
         * own.
         */
        public RequirementInfoBean.DemandBean order_note; // 行程概览
        public String booked_num; // 景点预约


        public DesignerBean designer;//设计师信息
        /**
         * Uses the same PriceDetail type as the three lists inside price_list.
         */
        public List<PriceDetail> designer_price_list;//价格说明

        public PriceListBean price_list;
        public HomeRouteAllBean route_list;
        public PackagetourGoodsBean packagetour_goods;
        public PackagetourPayinfoBean packagetour_payinfo;
        public List<GoodsListBean> goods_list;
        public List<NewBookingRecommendListBean> new_booking_recommend_list; //新的预约推荐器

        /**
         * Prints only order_id, order_no and order_title; an order with id 12, number A1 and no
         * title prints HomeRouteOrderInfoBean{order_id='12', order_no='A1', order_title='null'},
         * and the nested beans never appear.
         */
        @Override
        public String toString() {
            return "HomeRouteOrderInfoBean{" +
                    "order_id='" + order_id + '\'' +
                    ", order_no='" + order_no + '\'' +
                    ", order_title='" + order_title + '\'' +
                    '}';
        }
    }

    /**
     * Designer details for one order. It shares its simple name with
     * InviteCustomizeBean.DesignerBean but is a separate class with different fields; studio_info
     * nests the studio brand data.
     */
    public static class DesignerBean extends BaseDataBean {
        // 设计师信息
        public String designer_id;
        public String designer_name;
        public String designer_phone;
        public String designer_icon;
        public String identity_auth;
        public String designer_type;
        public String designer_grade;
        public String designer_title;

        public String star_designer;// 星级
        public StudioInfoBean studio_info;

        public String grade_icon;// 标签icon 图片
        public String grade_grey_icon;// 灰色标签

        public String service_price;// 服务费
        public String certified_human;// 服务人员
        public String is_join_znm;// 是否已加盟指南猫

    }

    public static class StudioInfoBean extends BaseDataBean {
        public String id;
        public String brand_name;
        public String brand_story;
        public String brand_icon;
    }

    /**
     * Each of the three lists is null until assigned, and every line in them is a PriceDetail.
     */
    public static class PriceListBean extends BaseDataBean {  //金额说明
        //  价格说明
        public List<PriceDetail> finished; //实际支付
        public List<PriceDetail> refund; //可全部退款服务费
        public List<PriceDetail> diff; //可服务费退款差价
    }

    public static class PriceDetail extends BaseDataBean { //金额说明
        // 价格说明
        public String title;
        public String price;

        public String goods_id; //如果goods_id存在的话。说明这个东西应该显示出来。不存在不显示
        public String tag;

        /**
         * Fills only title and price, leaving goods_id and tag null, so a line built here has no
         * goods_id and by the rule on goods_id is not one to show. Since this is the only
         * constructor, PriceDetail has no no-argument constructor.
         */
        public PriceDetail(String title, String price) {
            this.title = title;
            this.price = price;
        }

    }

    public static class GoodsListBean extends BaseDataBean {
        // 订单商品

        public String create_time;

        public String refund_status;//退款处理次数，大于0显示”该商品已预约退款”

        public String goods_id;
        public String goods_title;
        public String goods_price;
        public String goods_type;
        public String goods_status;

        public String refund_ratio; // 退款比率
        public TradeInfoBean trade_info;
    }

    public static class TradeInfoBean extends BaseDataBean {
        public String voucher_price;
        public String trade_price;
    }

    public static class PackagetourGoodsBean extends BaseDataBean {
        //  包团订单：只有当订单类型为包团、自由组合包团时返回
        /*  create_time：订单包团商品创建时间
            goods_price：订单包团商品金额
            goods_title：订单包团商品标题
            package_tour_goods_id： 商品id
            pay_order_no：商品支付号
            price_include：报价含
            price_uninclude：报价不含
            status：订单商品系统支付状态
            trip_order_id：旅游订单编号
            update_time：订单包团商品修改时间*/
        public String create_time;
        public String goods_price;
        public String goods_title;
        public String package_tour_goods_id;
        public String pay_order_no;
        public String price_include;
        public String price_uninclude;
        public String status;
        public String trip_order_id;
        public String update_time;

        /**
         * A non-static inner class: each tradeBean holds a reference to an enclosing
         * PackagetourGoodsBean and can only be created through one, as in goods.new tradeBean().
         */
        public class tradeBean extends BaseDataBean {
            public String trip_fund_price;//合作款
            public String voucher_price;//代金券
            public String trade_price;//已付金额
        }
    }

    public static class PackagetourPayinfoBean extends BaseDataBean {
        //  包团订单：只有当订单类型为包团、自由组合包团时返回
        /*  总价相关
            total_price：合作总额
            paid_num：已付总数
            paid：已付金额
            unpaid_num：未付总数
            unpaid：未付金额*/
        public String total_price;
        public String paid_num;
        public String paid;
        public String unpaid_num;
        public String unpaid;
        public String un_read;
    }

    /**
     * Summary of the order's route; tag1 to tag3 are three separate string slots rather than a
     * list.
     */
    public static class HomeRouteAllBean extends BaseDataBean {
        public String days_total;
        public String route_hash;
        public String route_id;
        public String route_title;
        public String route_icon;
        public String total_price;

        public String route_completion;//路线完成度
        public String adult_num;//人数
        public String already_fee;//已付款
        public String start_date;
        public String end_date;
        public String tag1;
        public String tag2;
        public String tag3;
    }

    /**
     * One booking recommendation; goods_ext adds the goods icon and type name.
     */
    public static class NewBookingRecommendListBean extends BaseDataBean {
        public String booking_goods_id;
        public String goods_name;
        public String price;
        public String date_start;
        public String date_end;
        public String number;
        public String booking_order_id;
        public String total_price;
        public GoodsExtBean goods_ext;

        /**
         * Also non-static, so an instance needs an enclosing NewBookingRecommendListBean, as in
         * rec.new GoodsExtBean().
         */
        public class GoodsExtBean extends BaseDataBean {
            public String goods_icon;
            public String item_type_name;//	 商品类型名称
        }
    }
}
