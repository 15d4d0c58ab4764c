/*
 * Models the goods response as a list of top-level groups. Each group holds three RouteGoodsBean
 * lists plus the route id, title, icon, places, total price and last order difference. Each goods
 * item carries booking, pricing and date strings, flight, train, hotel or ticket extras in
 * GoodsExtBean, difference entries and passenger info, along with view fields such as a layout
 * type, an original position and checked flags. GoodsDetailInfoBean copies from RouteGoodsBean
 * field by field, so a field added to RouteGoodsBean is not carried into a detail unless that
 * constructor also copies it.
 */
package com.talnono.znm.bean;

import java.util.ArrayList;
import java.util.List;

public class GoodsBean extends BaseProtocolBean {
    public ArrayList<GoodsInfoBean> data; //	顶级分组

    /**
     * 分组信息
     */
    public static class GoodsInfoBean extends BaseDataBean {
        public ArrayList<RouteGoodsBean> route_goods;
        public ArrayList<RouteGoodsBean> finished_goods;
        public ArrayList<RouteGoodsBean> unfinished_goods;
        public String is_select;
        public String route_id; //	路书ID
        public String route_title; //标题
        public String route_icon; //	封面图
        public String route_places; //	地点
        public GoodsOrderDiff last_order_diff; //商品的差异, 风险,或者是更改
        public String total_price; //总价
        public boolean isChecked;
    }

    /**
     * 商品项
     */
    public static class RouteGoodsBean extends BaseDataBean {
        /**
         * Both constructors overwrite this default with the caller's layout type.
         */
        public int itemLayoutType = 2;
        /**
         * Only the two-argument constructor sets this. Otherwise it stays 0, which reads the same
         * as the first item's index.
         */
        public int position;  //在原始列表的索引
        public String goods_item_name;
        public String need_pricing; //1提交报价 2 无需报价
        public String extra_group_num;
        public String extra_goods_num;
        public GoodsExtBean goods_ext;
        public String goods_text; //	description
        public String date_start; //2015-04-05, 开始日期
        public String date_end;   //	2015-04-06 结束日期
        public String goods_num;
        public String need_cert_number; //	是否需要证件  1 不需要证件信息 2 需要证件信息
        public String need_guest_info;
        public String booking_status;
        public String booking_goods_id;
        public String goods_price; //	产品价格
        public String group_price;
        public String total_price;
        public String goods_name;  //	产品名称
        public String goods_id;
        public String goods_type;
        public String num_edit_flag; //	是否可以修改数量  1 可以修改 2 不可以修改
        public String group_title;
        public String group_num; //影响不大
        public String booking_group_id; //大范围
        public String group_type;// 1 是机票 订单
        public String detail_url;
        public String is_booking;
        public String is_read;

        public String platform_id;
        public boolean isChecked;
        public boolean update_num;  //是否是更新数量
        public boolean isRoadBook; //是否是路书订单数据

        public ReserveBean.BookingExtBean booking_ext; //路书订单 支付剩余时间 使用

        public ArrayList<DifferenceBean> difference; //	对应的差异 产品数据, 接口本身就是 是否也有差异
        public ArrayList<GoodsPassengerBean.GoodsPassengerInfoBean> passenger_list; //乘客的信息
        public boolean hide_submit_layout;
        /**
         * MIN and MAX are final instance fields, not static, so each item holds its own copy and
         * they are read through an instance. No code in this class checks goods_num against the
         * range 1 to 99.
         */
        public final int MIN = 1;  //最小的商品数量
        public final int MAX = 99;  //最大的 订单数量

        public ArrayList<GoodsBean.GoodsListBean> goods_list;

        /**
         * Sets only the layout type; position stays 0 and every data field stays null or false.
         */
        public RouteGoodsBean(int layoutType) {
            this.itemLayoutType = layoutType;
        }

        /**
         * Records both the layout type and the index in the original list; for example, position 3
         * marks the fourth entry.
         */
        public RouteGoodsBean(int itemLayoutType,int position) {
            this.itemLayoutType = itemLayoutType;
            this.position = position;
        }

        /**
         * Prints only the group number and title, goods name and count, and dates. The title and
         * name are quoted while the counts and dates are not. Each string ends in a newline, so
         * printing a list puts each item on its own line after the list's comma separator.
         */
        @Override
        public String toString() {
            return
                    "RouteGoodsBean{" +
                            "group_num=" + group_num +
                            ", group_title='" + group_title + '\'' +
                            ", goods_name='" + goods_name + '\'' +
                            ", goods_num=" + goods_num +
                            ", date_start=" + date_start +
                            ", date_end=" + date_end +
                            "}\n";
        }
    }


    /**
     * Sub-goods entry of a group. isSelected and isFirst start false; every other field is a
     * string or the extras bean.
     */
    public static class GoodsListBean extends BaseDataBean {

        public String goods_id;
        public String goods_name; //	产品languageName
        public String group_id;
        public String goods_type;
        public String goods_num;
        public String goods_price; //	产品价格
        public String date_start; //2015-04-05, 开始日期
        public String date_end;   //	2015-04-06 结束日期
        public String goods_text;
        public String booking_status;
        public String booking_goods_id;
        public String total_price;
        public String goods_item_name;
        public boolean isSelected;
        public GoodsExtBean goods_ext; //产品的额外信息
        public boolean isFirst;
    }

    /**
     * 商品项--- 差异情况
     */
    public static class DifferenceBean extends BaseDataBean {
        public String difference_id; //差异ID
        public String status; //	1未确认 2用户确认
        public String goods_id;
        public String goods_name; //	产品languageName
        public String goods_type;
        /**
         * Here booking_ext holds the GoodsExtBean and goods_ext is a plain string, the reverse of
         * how RouteGoodsBean types these names.
         */
        public GoodsExtBean booking_ext;
        public String goods_num;
        public String goods_price; //	产品价格
        public String date_start; //2015-04-05, 开始日期
        public String date_end;   //	2015-04-06 结束日期
        public String goods_title; //货物的名称
        public String total_price;
        public String goods_ext;
        /**
         * Starts true, so each difference entry counts as selected until code clears it.
         */
        public boolean isSelected = true;
    }

    /**
     * One extras bag shared across goods types, holding flight fields first, then train fields,
     * then room and ticket fields; fields that do not apply to an item stay null.
     */
    public static class GoodsExtBean extends BaseDataBean {
        public String start_airport;
        public String target_airport; //	目的地机场
        public String start_time; //	开始时间
        public String end_time;
        public String run_time;
        public String airway_type;
        public String airline;
        public String seat_type;
        public String flight;
        public String start_city;  //	开始城市
        public String target_city; //	目的地城市
        /**
         * Uses ReserveBean.TransferBean, not the TransferBean declared at the end of this class.
         */
        public List<ReserveBean.TransferBean> transfer; //	转机目的地

        /**
         * 火车票信息
         */
        public String start_station;
        public String target_station;
        public String gift_num;
        public String getticket_type;



        public String goods_icon; //商品封面
        public String house_type; //房间类型(温馨单人房)
        public String bed_text; //床型
        public String has_wifi_text; // 是否有wifi
        public String has_breakfast_text; // 是否有早餐
        public String favourable_detail; // 优惠描述
        public String refund_policy; // 改升签详情
        public String certificate; //  证件类型多个用,分隔 为空  代表为 数字
        public String refund_model;
        public String note;
        public String favourable_text;


        public String item_type_name; // 景点的类型
        public String tran_type_name;
        public String model; // 门票使用 或者 咨询


    }

    public static class GoodsOrderDiff extends BaseDataBean {
        public String booking_order_id;
        public String total_price; //	总价
        public String last_up_time; // 最后一次 价格更新时间

    }

    /**
     * 航班信息
     */
    public static class TransferBean extends BaseDataBean {
        /**
         * The self_ prefixed airport and time fields sit beside plain airport and time fields of
         * the same kind; both sets are strings.
         */
        public String arrive_airport;
        public String end_time;
        public String self_start_airport; //	起始机场
        public String run_time;
        public String seat_type; //	左舱，中舱,右舱
        public String self_time_start; //	开始时间
        public String airline;
        public String self_arrive_airport; //	结束机场
        public String city;
        public String start_time;
        public String self_time_end; //	结束时长
        public String depart_airport;
        public String flight;
    }
}
