package com.talnono.znm.bean;

import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.view.LogView;

import java.util.ArrayList;
import java.util.List;

/**
 * Order detail response; most numbers arrive as strings and need parsing before arithmetic.
 */
public class OrderDetailBean extends BaseProtocolBean {

    /**
     * data	OBJ	返回的数据
     fellow_traveler	string	选择组团选项
     route_list	OBJ	路线列表
     route_id	Int	路线id
     route_hash	STR	路线hash
     route_icon	STR	路线图标
     route_title	STR	路线名称
     tag1	Str	供货商标签1
     tag2	Str	供货商标签2
     tag3	Str	路线标签 3
     total_price	STR	总价
     already_fee	STR	已付费
     days_total	Int	出行天数
     start_date	STR	出发日期
     end_date	STR	结束日期
     pmt_lv	STR	折扣
     adult_num	STR	成人数量
     child_status	INT	子订单状态
     user_id	Str	用户id
     order_status	STR	订单状态（待下单 、已下单、服务中、已出团）
     order_price	STR	金额
     order_id	STR	订单id
     studio_id	STR	工作室id
     order_hash	Str	订单hash
     designer_id	Str	导游id
     create_time	INT	创建时间
     update_time	INT	订单更新时间
     sys_status_time	Int	订单返款时间
     day_num	Int	天数
     order_phone	Str	联系人电话
     order_contact	Str	联系人
     order_type	STR	订单类型
     order_title	STR	订单标题
     designer	OBJ	导游信息
     designer_title	Str	导游称号
     designer_phone	Str	导游手机号
     designer_type	Int	提供服务类型 1-地接 2-接驳 3-两者都
     real_need_pay	STR	实际应付
     booking_order_total	Str	预定订机总价
     booking_reward	Str	预定返款集合
     booking_status	Str	预定状态
     booking_status_counts	OBJ	预定拒绝接单抢单状态数量
     demand_times	STR	报价次数
     booking_required	[OBJ]	预定附加服务列表
     quiz_cut	OBJ	讯价优惠信息(外层大盒子)
     title	STR	3级标题
     price	Str	优惠吉元文言
     desc	Str	二级标题 优惠信息
     no_refund	Int	标记-1表示不可以退款
     already_paid	Int	已付定金
     refunded	Int	已经退款
     order_note	Str	对应精定制服务信息（只存在于商品中）
     service_price	Str	服务结果价值
     seven_day_summary Str 七天保障无忧退文案简介
     seven_day_order_detail_img Str 七天保障无忧退图标
     is_app_order String     0 或者空不显示app下单图标，1显示
     */


    public OrderDetailDataBean data;

    public static class OrderDetailDataBean extends BaseDataBean {

        public static class PackagetourPayinfoBean extends BaseDataBean {

            public String total_price;
            public String paid;//已付款
            public String unpaid;//未付款
            public String trade_total;
            public String unpaid_num;
            public String paid_num;
            public String un_read;
        }

        public static class PackagetourGoodsBean extends BaseDataBean {
            /**
             goods_title STR 商品标题
             goods_price STR 商品价格
             trade:CUsTomTrade商品交易信息
             package_tour_goods_id STR 拼团的商品id，实际作用为标识是否为拼团
             trip_order_id STR 订单ID
             */

            public String status;//拼团状态
            public String goods_price;//商品价格
            public String goods_title;//商品标题
            public tradeBean trade;//自定义交易信息
            /**
             * An integer id in string form, for example "351". Per the field table, it being
             * present is what marks a group tour.
             */
            public String package_tour_goods_id; //整形 "351"
            public String trip_order_id;
            public String create_time;
            public String update_time;
            public String pay_order_no;
            public String price_include;
            public String price_uninclude;
        }

        /**
         * A non-static inner class, so each instance holds a reference to an enclosing
         * OrderDetailDataBean.
         */
        public class tradeBean extends BaseDataBean {
            public String voucher_price;//代金券
            public String trip_fund_price;//旅游基金
            public String trade_price;//交易价格
        }

        public static class PriceListBean extends BaseDataBean {
            /**
             * Three price groups: diff, finished and refund. Any of them may be null when the key
             * is missing.
             */
            public List<PriceDetail> diff;
            public List<PriceDetail> finished;
            public List<PriceDetail> refund;
        }

        public static class PriceDetail extends BaseDataBean {

            public String title;
            public String desc;
            public String price;
            public String goods_id;
            public String tag;

            public PriceDetail() {
            }

            public PriceDetail(String title, String price) {
                this.title = title;
                this.price = price;
            }

            public PriceDetail(String title, String desc, String price) {
                this.title = title;
                this.desc = desc;
                this.price = price;
            }
        }

        public String order_id;
        public String order_hash;
        public String order_no;
        public String order_title;
        public String child_status;
        public String designer_id;
        public String user_id;
        public String order_type;

        public String designer_type;
        public RouteBean route_list;
        public String order_status;
        public String adviser;
        public String already_paid;
        public String refunded;
        public boolean isVagueRouteBg;
        public DesignerBean designer;
        public String fellow_traveler;
        public String no_refund;
        public BargainInfoBean quiz_cut;
        public List<BookingBean> booking_required;
        public String order_price;
        public List<String> target_citys;
        public String create_time;
        public String service_price;
        public String grade_text;
        public String booking_status;
        public String booking_reward;
        public String is_contact;
        public String studio_id;
        public String last_delivery_time;   //最后发货时间

        public String demand_times;
        public String booked_num;    // 已约，进度条使用
        public String booking_num;  // 备订，进度条使用
        public String pricing_id;
        public String cancel_reason;
        public String seven_day_designer_img; // 七天保障图标
        public String seven_day_order_detail_img;
        public String seven_day_summary;
        public String order_note;
        public String sys_status_time; // 时间
        public String update_time; // 时间
        public List<GoodsListBean> goods_list;
        public HomeOrderAllBean.GoodsCountBean booking_status_counts;
        public ArrayList<LogView.ItemData> order_log;


        public String order_phone;
        public String order_contact;

        public String real_need_pay;
        public String is_apply_fullrefund;

        public boolean has_need_pay_booking_order; // 是否存在需要付款的订单标识
        public String no_payment;
        public String pmt_lv;

        public PackagetourGoodsBean packagetour_goods;
        public String booking_order_total;
        public String can_complain;

        /**
         * Not listed in the field table; defaults to false when the key is missing.
         */
        public boolean isBooking;    //精定制 订机

        /**
         * "0" or empty hides the app-order icon, and "1" shows it.
         */
        public String is_app_order; // 0 或者空不显示app下单图标，1显示
        public String accept_time; // 接单时间，倒计时用

        /**
         * 1 means the old booking flow and 2 means the new one.
         */
        public String new_booking_recommend; // 1 旧机 2 新机

        // 拼团模版

        public PackagetourPayinfoBean packagetour_payinfo;

        public String last_pay_time;

        public List<ZnmBookBean.DataBean> bookListData;
        public String day_num;
        public String demand_time;
        public String start_date;
        public String end_date;
        public String extend_tag;
        public HomeOrderAllBean.ExtendTagObjBean extend_tag_obj;
        public String is_seven_day_card_order;
        /**
         * Per its comment, this is the parsed form of the order_note string.
         */
        public RequirementInfoBean.DemandBean order_note_obj; // 解析后的需求信息
        public PriceListBean price_list;
        public String system_time;
        public String voucher_price;

        public static class BookingBean extends BaseDataBean{

            public String name;
            public String value;    // (订机类型id 订机类型名称)
            public String label;
            public String optionValue;
        }

        public static class RouteBean extends BaseDataBean{

            public String route_hash;
            public String route_title;
            public String route_id;
            public String route_icon;
            public String total_price;
            public String already_fee;//已付款 导游端
            public String tag1;
            public String tag2;
            public String tag3;
            public String days_total;

            public String start_date;
            public String end_date;
            public String adult_num;
            // 进度条的补充
            public String route_completion;
        }

        public static class DesignerBean extends BaseDataBean{

            public String designer_id;
            public String designer_type;
            public String designer_name;
            public String designer_phone;
            public String designer_grade;
            public String grade_text;
            /**
             * Service types act as bit flags: 1 is free travel, 2 is group tour, 3 is both.
             */
            public final int SERVICE_TYPE_FREE = 1;//自由行服务同行伙伴
            public final int SERVICE_TYPE_GROUP = 2;//跟团游服务导游
            public final int SERVICE_TYPE_ALL = 3;
            public String service_type;
            public String grade_icon;
            public String grade_grey_icon;
            public String service_price;
            public String auth_type;   // 类型-1 普通用户 1 个人 2 企业
            public String designer_icon;
            public String designer_title;
            public String is_join_znm; //	用来区分是否为知南猫导游

            public String certified_human;
            public String identity_auth;
            public String star_designer;

            public HomeOrderAllBean.StudioInfoBean studio_info;

            /**
             * False only when the masked type is exactly 2 (group tour only). For example, 1 gives
             * true, 3 gives true, 2 gives false. An empty or unparseable value is counted as a ZNM
             * designer only if stringToInt maps it to something other than 2.
             */
            public boolean isZnmDesigner(){
                return (ConvertUtils.stringToInt(service_type)&SERVICE_TYPE_ALL) != SERVICE_TYPE_GROUP;
            }
        }

        public static class GoodsListBean extends BaseDataBean{

            /*
                "goods_id": "4",
                "goods_title": "补差价（基点加）",
                "goods_price": "0.01",
                "create_time": "1557905777",
                "goods_type": "2",   1是买得，2是补差价，3是取消
                "goods_status": "4"   订单状态
             */

            public TradeInfoBean trade_info;

            public String goods_id;
            public String goods_title;
            /**
             * The full price, not the refund amount.
             */
            public String goods_price; // 总价格，不是返款
            public String create_time;
            /**
             * The discount ratio applied to the refund.
             */
            public String refund_ratio; // 几折
            /**
             * 1 means purchased, 2 means a price top-up, 3 means cancelled.
             */
            public String goods_type;  //1是买得，2是补差价，3是取消
            public String refund_status;
            public String goods_status;

        }

        public static class TradeInfoBean extends BaseDataBean{
/*
            trade_price
            string
            本次商品支付金额
            voucher_price
*/

            public String trade_price;
            public String voucher_price;
        }
    }

    public static class BargainInfoBean extends BaseDataBean{

        public String price;
        public String title;
        public String desc;
    }

}
