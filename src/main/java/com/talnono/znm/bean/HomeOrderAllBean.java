/*
 * Response model for a list of trip orders: data is a list of HomeRouteOrderInfoBean, each
 * carrying order, payment, refund, booking and designer details in nested beans declared here.
 * Amounts, counts, statuses and times arrive as Strings. getItemType converts order_status with
 * ConvertUtils.stringToInt to pick one of two row types, and DesignerBean.isZnmDesigner tests the
 * service_type bits the same way. HomeOrderAllinfoBean and HomeOrderAllRouteListBean describe a
 * second shape of order in which one order holds a list of routes.
 */
package com.talnono.znm.bean;

import com.talnono.znm.util.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeOrderAllBean extends BaseProtocolBean {

    public ArrayList<HomeRouteOrderInfoBean> data;

    @Override
    public String toString() {
        // Prints data through ArrayList.toString, which calls each element's own toString, so only
        // order_id, order_no and order_title of each order appear; a null data prints as null.
        return "HomeOrderAllBeana{" +
                "data=" + data +
                '}';
    }

    /**
     * One order row; prices, counts, statuses and ids are kept as Strings and must be converted
     * before arithmetic or before comparing them with the int constants below.
     */
    public static class HomeRouteOrderInfoBean extends BaseContentBean {

        /**
         * Under getItemType, ORDER_STATUS_RESERVING (1) falls on row type 1 and
         * ORDER_STATUS_DESIGNING (2) on row type 2.
         */
        public static final int ORDER_STATUS_RESERVING = 1;//预定中
        public static final int ORDER_STATUS_DESIGNING = 2;//设计中
        /**
         * activity_id is a String, so it has to be converted to int before it can equal this
         * constant; nothing in this class does that conversion.
         */
        public static final int ACTIVITY_ID_FIRST_DAT_FREE = 26;//首日免费活动

        public String order_id; //订单id
        public String order_no; //订单号
        public String order_title; //订单标题
        public String order_type; //订单类型
        public String order_contact; //联系人
        public String order_phone; //联系人电话
        public String user_id;
        public String user_mobile; //用户电话
        public String user_icon; //用户头像
        public RequirementInfoBean.DemandBean order_note; //客户需求
        public String demand_time;
        public String order_status; //订单状态
        public String book_status;
        public String booking_status; //预定状态
        /**
         * Completed and awaiting-payment counts for the booking sub-orders arrive together in one
         * GoodsCountBean, both as Strings.
         */
        public GoodsCountBean booking_status_counts;
        public String delivery_status; //交付状态
        public String booking_order_total; //预定子订单总数
        public String booked_num; //已预定子订单数
        public String booking_num; //待预定子订单数
        public String day_num; //总天数
        public String start_city; //出发地
        public List<String> target_citys; //目的地
        public String start_date; //最早出行时间
        public String end_date; //最晚出行时间
        public String days_total; //行程天数（用于显示总天数字段）
        public String create_time; //创建时间
        public String update_time;
        public String last_consign_time; //钻石会员指定管家最后一次修改时间
        public String last_delivery_time; //最后交付时间
        public String last_pay_time;
        public String system_time;
        public String sys_status_time;
        public String child_status; //行程打包状态1:开始 2:继续（再打包） 3:完成
        public String nickname; //钻石会员指定管家name
        public String order_price; //订单价格
        public String service_price;
        public String pricing_id;
        public String activity_id;
        public String goods_price_total; //订单商品总金额
        public String voucher_price; //订单红包抵用总金额
        public String already_paid; //订单已经支付
        public String refunded; //订单已退款
        public String no_refund; //订单未退款
        public String no_payment; //订单未支付
        public String real_need_pay; //订单总金额-订单即将退款-订单已经退款
        /**
         * designer_price_list and the lists inside price_list share PriceDetail as their element
         * type.
         */
        public List<PriceDetail> designer_price_list;
        public PackagetourPayinfoBean packagetour_payinfo;
        public PriceListBean price_list;
        public String grade_text; //定制师等级
        public DesignerBean designer; //定制师
        public HomeRouteAllBean route_list; //行程
        public String is_remind; //0 不需要提醒 1 需要提醒
        public String pmt_lv; //PMT级别判断（check订单查询是否存在pmt）
        public List<GoodsListBean> goods_list;
        public PackagetourGoodsBean packagetour_goods;
        public List<NewBookingRecommendListBean> new_booking_recommend_list;

        /**
         * The tip flags start false on every new instance, so each tip counts as not yet shown
         * until code sets the flag.
         */
        public boolean shownTimeTip = false;//已经显示了开始日期是否准确弹层标识
        public boolean shownDestinationTip = false;//已经显示了目的地是否可改标识
        public boolean hide_booking_recommend_dialog;
        public String estimate_income; //预计收入
        public String is_app_order; //售后  是否是app售后
        public boolean has_need_pay_booking_order; //是否存在待支付订单
        public String is_apply_fullrefund; //是否正在申请全部退款
        public String is_seven_day_card_order;//是否是7天卡订单
        public GroupIMInfoBean im_group;//群聊信息
        public boolean isBooking;//记录是否预定
        public String fellow_traveler;
        public boolean isChangeDesigner;
        public InitAppBean.OrderExampleBean exampleBean;
        public String seven_day_designer_img;
        public String seven_day_order_detail_img;
        public String seven_day_summary;
        public ExtendTagObjBean extend_tag_obj;//首日免费字段
        public String is_first_order;
        public boolean isVagueRouteBg;//列表状态栏封面是否是显示模糊界面
        /**
         * isDemo starts false and isRealData starts true whenever an instance is constructed;
         * nothing in this class changes either of them.
         */
        public boolean isDemo = false;
        public boolean isRealData = true;

        //RecyleView 多样化显示-接口返回的数据与需要判断的字段
        @Override
        public int getItemType() {
            // Returns 2 for any converted status above 1 except 5 and 7, and 1 otherwise. For
            // example "2" and "3" give 2, while "1", "5" and "7" give 1, and a value converting to
            // 0 or to a negative number also gives 1.
            int orderStatus = ConvertUtils.stringToInt(order_status);
            // 5 and 7 are excluded by name, so any further status that should use row type 1 has
            // to be added to this condition.
            if (orderStatus > 1 && orderStatus != 7 && orderStatus != 5) {
                return 2;
            }
            return 1;
        }

        @Override
        public String toString() {
            // Limited to the three identifying fields; the outer toString relies on it for every
            // element of data.
            return "HomeRouteOrderInfoBean{" +
                    "order_id='" + order_id + '\'' +
                    ", order_no='" + order_no + '\'' +
                    ", order_title='" + order_title + '\'' +
                    '}';
        }
    }

    /**
     * Attached to an order through booking_status_counts; both counts are Strings.
     */
    public static class GoodsCountBean extends BaseDataBean{

        public String complete_count;
        public String wait_payment_count;
    }

    /**
     * All three lists use PriceDetail, the same element type as designer_price_list on the order.
     */
    public static class PriceListBean extends BaseDataBean{

        public List<PriceDetail> diff; //未退款或部分退款(预定的product)
        public List<PriceDetail> refund; //已经退款product
        public List<PriceDetail> finished; //已领取Product

    }

    public static class PriceDetail extends BaseDataBean{

        public String goods_id;
        public String title;
        public String price;
        public String tag; //待出行	已出行	预定中

        /**
         * As the only constructor it removes the implicit no-argument one, so every PriceDetail
         * made in code needs a title and price, while goods_id and tag stay null until set.
         */
        public PriceDetail(String title,String price){
            this.title = title;
            this.price = price;
        }
    }

    /**
     * Route summary held by an order's route_list field, which is one object and not a list;
     * totals, fees, day counts and route_completion all arrive as Strings and need converting
     * before numeric use.
     */
    public static class HomeRouteAllBean extends BaseDataBean{

        public String route_id;
        public String route_title;
        public String adult_num;
        public String total_price;
        public String start_date;
        public String end_date;
        public String days_total;
        public String route_hash;
        public String route_icon;
        public String tag1;
        public String tag2;
        public String tag3;
        public String already_fee;
        public String route_completion; //大于0显示进度条
    }

    /**
     * Designer attached to an order; it has the same service-type constants and isZnmDesigner rule
     * as HomeDataBean.RecommendedDesignersBean but is a separate class with its own fields, such
     * as designer_name in place of name.
     */
    public static class DesignerBean extends BaseDataBean{

        public final int SERVICE_TYPE_FREE = 0x01;

        public final int SERVICE_TYPE_GROUP = 0x02;

        public final int SERVICE_TYPE_ALL = 0x03;

        public String designer_id;
        public String designer_type;
        public String designer_name;
        public String designer_icon;
        public String designer_grade;
        public String grade_icon;
        public String grade_grey_icon;
        public String designer_title;
        public String star_designer;
        public String identity_auth;
        public String certified_human;
        public String is_join_znm;
        public String auth_type;
        public String service_price;
        public StudioInfoBean studio_info;
        public String designer_phone;
        public String service_type;

        public boolean isZnmDesigner() {
            //指南猫讲师:正常流程服务，服务定制费，发起会话收费
            //非指南猫讲师：正常流程服务，服务定制费，发起会话收费，拼团服务收费，拼团大厅不显示
            int type = ConvertUtils.stringToInt(service_type);
            // Same two-bit test: "2" or "6" give false, while "1", "3" or a value converting to 0
            // give true.
            return (type & SERVICE_TYPE_ALL) != SERVICE_TYPE_GROUP;
        }

    }

    public static class StudioInfoBean extends BaseDataBean{
        public String id;
        public String brand_name;
        public String brand_icon;
        public String brand_story;
    }

    public static class PackagetourGoodsBean extends BaseDataBean{

        public String package_tour_goods_id;
        public String trip_order_id;
        public String status;//1:未付款 2: 已付款 3:已退款
        public String goods_title;
        public String goods_price;
        public String price_include;
        public String price_uninclude;
        public String pay_order_no;
        public String create_time;
        public String update_time;

        /**
         * A non-static inner class, so creating one in code needs an enclosing
         * PackagetourGoodsBean instance; no field of PackagetourGoodsBean has this type.
         */
        public class tradeBean extends BaseDataBean{
            public String trade_price;
            public String trip_fund_price;
            public String voucher_price;
        }
    }

    /**
     * Paid and unpaid amounts and their counts for the order's package tour, all as Strings.
     */
    public static class PackagetourPayinfoBean extends BaseDataBean{
        public String paid; //已支付
        public String paid_num; //已支付数量
        public String unpaid; //未支付
        public String unpaid_num; //未支付数量
        public String total_price; //总价格
        public String un_read; //未读数量
    }

    /**
     * One entry of an order's goods_list; goods_status is a String, so its numeric codes apply
     * only after conversion.
     */
    public static class GoodsListBean extends BaseDataBean{

        public String goods_id;
        public String goods_status; //0未支付  1已支付,已使用 2已支付,已使用,待发货【已阅读】3已支付,已使用,待发货【未阅读】4已支付,已使用,已发货 5已支付,待退款[退款中]6已支付,已退款[退款完毕]7已支付,未使用 8锁定中 9退款中
        public String goods_price;
        public String create_time;
        public String goods_title;
        public String goods_type;
        public String refund_status;
        public TradeInfoBean trade_info;
        public String refund_ratio;
    }

    /**
     * Uses the same trade_price and voucher_price names as PackagetourGoodsBean.tradeBean, but is
     * static and has no trip_fund_price.
     */
    public static class TradeInfoBean extends BaseDataBean{
        public String trade_price;
        public String voucher_price;
    }

    public static class NewBookingRecommendListBean extends BaseDataBean{

        public GoodsExtBean goods_ext;
        public String booking_order_id; //订单id
        public String booking_goods_id;
        public String goods_name; //商品或团队名称
        public String date_start; //开始日期
        public String date_end; //离团日期
        public String price; //价钱
        public String number; //数量
        public String total_price; //订单总额（总价）

        /**
         * A non-static inner class, so code creating one needs an enclosing instance, for example
         * outer.new GoodsExtBean().
         */
        public class GoodsExtBean extends BaseDataBean{

            public String item_type_name; //商品名称
            public String goods_icon;
        }
    }

    public static class GroupIMInfoBean extends BaseDataBean{

        public String im_group_id; //云信群聊id
        public String groupId; //ES群聊id
        public String groupName;
    }

    public static class ExtendTagObjBean extends BaseDataBean{

        public String  new_route_id; //被邀行程id
        public RefRouteBean ref_route; //被邀行程信息
        /**
         * Also a non-static inner class, created only through an ExtendTagObjBean instance.
         */
        public class RefRouteBean extends BaseDataBean{

            public String trip_route_id; //被邀行程id
            public String route_icon; //封面icon
            public String route_hash;
            public String route_title; //行程标题
        }
    }

    /** 首页订单（旧版）：一个订单可包含多条路线 */
    public static class HomeOrderAllinfoBean extends BaseDataBean {
        public String order_id;
        public String order_status;
        public String booking_way;
        public String create_time;
        public String pay_time;
        public String last_pay_time;
        public String system_time;
        public String is_remind;
        /**
         * Here route_list is a list of HomeOrderAllRouteListBean, unlike
         * HomeRouteOrderInfoBean.route_list, which holds a single HomeRouteAllBean.
         */
        public ArrayList<HomeOrderAllRouteListBean> route_list;
    }

    /** 首页订单（旧版）中的一条路线 */
    public static class HomeOrderAllRouteListBean extends BaseDataBean {
        public String route_id;
        public String route_hash;
        public String title;
        public String icon;
        public String start_date;
        public String end_date;
        public String tag1;
        public String tag2;
        public String tag3;
        public String total_price;
        public String has_reserve;
    }
}
