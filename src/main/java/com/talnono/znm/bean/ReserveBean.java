/*
 * Model for the reservation order response: a list of DataBean orders. Each order holds goods
 * groups with booking extras, passengers, traffic legs, refunds and price lines. Besides plain
 * parsed fields, several nested types build instances in code. PassengerInfoBean copies a
 * passenger plus the card matching a chosen id. DetailInfoBean turns transfer legs into
 * TrafficBean entries. GoodsTypeBean formats its count as text, and GoodsGroupBean can wrap a
 * GoodsTypeBean. DataBean returns a fixed item type from getItemType for list display.
 */
package com.talnono.znm.bean;

import android.text.TextUtils;

import com.zenderix.fdtlib.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 预定订单详情列表
 */
public class ReserveBean extends BaseProtocolBean {

    public ArrayList<DataBean> data;

    /**
     * Pairs a booking goods id with its label/name/value rows; the constructor stores the list
     * reference as given.
     */
    public static class TransferInfoBean extends BaseDataBean {

        /**
         * 接机订单号
         */
        public String booking_goods_id;
        /**
         * 接机人信息
         */
        public List<ItemInfoBean> goods_common_required_value;

        public TransferInfoBean(String booking_goods_id, List<ItemInfoBean> goods_common_required_value) {
            this.booking_goods_id = booking_goods_id;
            this.goods_common_required_value = goods_common_required_value;
        }
    }

    /**
     * Has only the three-argument constructor, so each instance created in code sets arrival,
     * departure and hotel together.
     */
    public static class GoodsRequiredInfoBean extends BaseDataBean {

        public String arrival;
        public String departure;
        public String hotel;

        public GoodsRequiredInfoBean(String arrival, String departure, String hotel) {
            this.arrival = arrival;
            this.departure = departure;
            this.hotel = hotel;
        }
    }

    /**
     * One card row linked to a passenger by passenger_id.
     */
    public static class CardListBean extends BaseDataBean {

        public String name_cn;
        public String card_type;
        public String card_no;
        public String passenger_id;
        public String card_name;
    }

    /**
     * A change or refund record for one booked goods item; GoodsGroupBean.changes_info holds a
     * list of these. Status, change type and price all arrive as strings.
     */
    public static class RefundBean extends BaseDataBean {

        public String booking_goods_id;
        public String status;
        public String change_type;
        public String booking_changes_id;
        public String change_reason;
        /**
         * 创建时间
         */
        public String create_time;
        public String price;
        public String back_to;
    }

    /**
     * Passenger data attached to a booked item. It carries a single chosen card (card_id,
     * card_name, card_no, expired_date) rather than the passenger's whole card list.
     */
    public static class PassengerInfoBean extends BaseDataBean {

        public String birthday;
        public String last_name_en;
        public String sex;
        public String phone;
        public String passenger_id;
        public String first_name_en;
        public String name_cn;
        /**
         * 证件有效期
         */
        public String expired_date;
        public String card_id;
        /**
         * 证件名称
         */
        public String card_name;
        /**
         * 证件号码
         */
        public String card_no;

        public PassengerInfoBean() {
        }

        /**
         * Fills only passenger_id, name_cn, card_name and card_no. sex, birthday, both English
         * names, card_id and expired_date stay null.
         */
        public PassengerInfoBean(String passenger_id, String name_cn, String card_name, String card_no) {
            this.passenger_id = passenger_id;
            this.name_cn = name_cn;
            this.card_name = card_name;
            this.card_no = card_no;
        }

        /**
         * Copies the identity fields from a PassengerBean item, then searches its card_list for
         * the card whose card_id equals selectedCardId and copies that card's four fields. The
         * search is skipped when the id is null or empty or the list is empty. If no card matches,
         * the card fields stay null. For example, with id "c2" and cards c1, c2, c3, only c2's id,
         * name, number and expiry are stored. passengerInfo itself is dereferenced at once, so it
         * must not be null.
         */
        public PassengerInfoBean(String selectedCardId, PassengerBean.PassengerItemBean passengerInfo) {
            this.passenger_id = passengerInfo.passenger_id;
            this.name_cn = passengerInfo.name_cn;
            this.last_name_en = passengerInfo.last_name_en;
            this.first_name_en = passengerInfo.first_name_en;
            this.sex = passengerInfo.sex;
            this.birthday = passengerInfo.birthday;
            // TextUtils.isEmpty treats null as empty, so a null id never reaches the equals call
            // below.
            if (!TextUtils.isEmpty(selectedCardId) && !ListUtils.isEmpty(passengerInfo.card_list)) {
                for (PassengerBean.CardItemBean cardItemBean : passengerInfo.card_list) {
                    // Calling equals on selectedCardId means a null card_id in the list simply
                    // fails to match instead of throwing.
                    if (selectedCardId.equals(cardItemBean.card_id)) {
                        this.card_id = cardItemBean.card_id;
                        this.card_name = cardItemBean.card_name;
                        this.card_no = cardItemBean.card_no;
                        this.expired_date = cardItemBean.expired_date;
                        // Stops at the first match, so a later card with the same id is ignored.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Holds a card descriptor and a list of field-name strings; BookingExtBean refers to it as
     * goods_passenger_required.
     */
    public static class PassengerFieldBean extends BaseDataBean {

        public CardInfoBean card;
        public List<String> fields;
    }

    public static class CardInfoBean extends BaseDataBean {

        public String card_id;
        public String card_name;
        public String card_no;
        public String expired_date;
    }

    /**
     * Extra booking details for one goods group: time, airline and flight strings, passenger
     * values, and a nested DetailInfoBean that carries traffic legs.
     */
    public static class BookingExtBean extends BaseDataBean {

        public String goods_icon;
        public String start_time;
        public String airline;
        public String airway_type;
        public String run_time;
        public List<PassengerInfoBean> goods_passenger_required_value;
        public String end_time;
        public String flight;
        public PassengerFieldBean goods_passenger_required;
        public String certificate;
        public String usage_method;
        public String model;
        public DetailInfoBean detail_info;
    }

    /**
     * One price line of a goods group; every amount is a string, so totals need parsing before any
     * arithmetic.
     */
    public static class GoodsPriceDetailBean extends BaseDataBean {

        /**
         * 单项标题
         */
        public String item_title;
        /**
         * 单项数量
         */
        public String item_num;
        /**
         * 单项价格
         */
        public String item_price;

        /**
         * 商品总额
         */
        public String total_price;
    }

    /**
     * One goods group within an order. It combines parsed order data with two client flags,
     * priceIsValid and isSelected, both of which start true. When built from a GoodsTypeBean it
     * carries that type object, and all its other fields stay null.
     */
    public static class GoodsGroupBean extends BaseDataBean {

        public List<GoodsBean.DifferenceBean> difference;
        public List<GoodsPriceDetailBean> price_detail;
        public String date_end;
        public String date_start;
        /**
         * 订单号
         */
        public String booking_group_id;
        /**
         * 商品总额
         */
        public String goods_price;

        public String total_price;


        public String change_status;
        /**
         * 是否过期
         */
        public String is_expiried;
        public String group_title;
        /**
         * 人数
         */
        public String goods_num;

        public String order_no;
        public OrderContactBean order_contact;
        /**
         * 商品名称
         */
        public String goods_name;
        public String last_goods_expired_time;
        public BookingExtBean booking_ext;
        public String order_id;
        public String booking_goods_id;
        public String goods_id;
        public List<GoodsBean.GoodsListBean> goods_list;
        public List<CardListBean> card_list;
        public String route_id;
        public List<RefundBean> changes_info;
        /**
         * 单价
         */
        public String group_price;
        public String need_guest_info;
        public String group_type;
        public String booking_status;
        public List<ItemInfoBean> goods_common_required_inputs;
        /**
         * 商品状态
         */
        public List<ItemInfoBean> goods_required_status;
        public String goods_item_name;
        public String goods_text;
        public String group_id;
        public String refunds;
        public String real_type;
        /**
         * 预定商品类型
         */
        public String goods_type;
        public String detail_url;

        public GoodsBean.GoodsExtBean goods_ext;
        public List<ReserveCertificateBean.ItemDataBean> proof;
        /**
         * 产品总数量
         */
        public String group_num;

        /**
         * 价格是否实时更新,true为更新,false为过期更新
         */
        public boolean priceIsValid = true;

        /**
         * 是否被选中
         */
        public boolean isSelected = true;

        /**
         * Leaves typeInfo null; only the other constructor sets it.
         */
        public GoodsGroupBean() {
        }

        public GoodsTypeBean typeInfo;

        /**
         * Sets only typeInfo; every other reference field stays null, while priceIsValid and
         * isSelected stay true.
         */
        public GoodsGroupBean(GoodsTypeBean typeInfo) {
            this.typeInfo = typeInfo;
        }
    }

    /**
     * Summary of one goods type: an int id, whether it has valid goods, a type label and a count
     * kept as text.
     */
    public static class GoodsTypeBean extends BaseDataBean {

        public int goodsTypeId;
        public boolean hasValidGoods;
        public String goodsType;
        public String goodsCount;

        public GoodsTypeBean(int goodsTypeId, boolean hasValidGoods, String goodsType, int goodsCount) {
            this.goodsTypeId = goodsTypeId;
            this.hasValidGoods = hasValidGoods;
            this.goodsType = goodsType;
            // Concatenating with "" turns the int into its decimal text, so 3 becomes "3" and -1
            // becomes "-1".
            this.goodsCount = "" + goodsCount;
        }
    }

    /**
     * One transfer leg. isConstructed is true only for legs made by the five-argument constructor;
     * the no-argument form leaves it false.
     */
    public static class TransferBean extends BaseDataBean {

        /**
         * 目的城市id
         */
        public String target_city_id;
        public String self_start_airport;
        public String start_day_text;
        public String flight;
        public String self_time_start;
        public String self_time_end;
        /**
         * 起始城市
         */
        public String start_city;
        public String target_day_text;
        /**
         * 目的机场三字码
         */
        public String target_airport;
        public String start_airport;
        public String airline;
        public String run_time;
        public String self_arrive_airport;
        /**
         * 结束时间
         */
        public String time_end;
        /**
         * 起始时间
         */
        public String time_start;
        public String city;
        public String arrive_airport;
        /**
         * 目的城市
         */
        public String target_city;

        public boolean isConstructed;
        public String start_city_id;
        public String start_time;
        public String end_time;
        public String depart_airport;
        /**
         * 舱位类型
         */
        public String seat_type;


        /**
         * Sets just the cities, times and flight; airports, airline, run time and the remaining
         * strings stay null.
         */
        public TransferBean(String start_city, String target_city, String time_start, String time_end, String flight) {
            this.start_city = start_city;
            this.target_city = target_city;
            this.time_start = time_start;
            this.time_end = time_end;
            this.flight = flight;
            this.isConstructed = true;
        }

        public TransferBean() {
        }
    }

    /**
     * A traffic plan entry with its own flight, airport and time fields plus a list of transfer
     * legs.
     */
    public static class TransPlanData extends BaseDataBean {

        public List<TransferBean> transfer;
        public String daily_id;
        public String traffic_id;
        /**
         * 起始机场
         */
        public String start_airport;
        public String airline;
        public String run_time;
        /**
         * 目的机场
         */
        public String target_airport;
        public String start_time;
        public String end_time;
        public String flight;
        public String target_terminal;
        public String target_day_text;
        /**
         * 起始城市
         */
        public String start_city;
        /**
         * 目的城市
         */
        public String target_city;
        public String seat_type;
    }

    /**
     * One traffic leg inside DetailInfoBean.traffic_list. DetailInfoBean calls its five-argument
     * constructor when it converts transfer legs.
     */
    public static class TrafficBean extends BaseDataBean {

        /**
         * 起始城市
         */
        public String start_city;
        /**
         * 起始机场
         */
        public String start_airport;
        public String airline;
        public String run_time;
        /**
         * 目的机场
         */
        public String target_airport;
        public String flight;
        public String start_terminal;
        public String target_terminal;
        public String target_day_text;
        /**
         * Starts false; neither constructor here sets it.
         */
        public boolean isTransfer;
        /**
         * 目的城市
         */
        public String target_city;

        public String end_time;

        public String start_time;
        /**
         * 每日id
         */
        public String daliy_id;
        public String traffic_id;
        public ArrayList<TransferBean> transfer;
        public String note;

        public TrafficBean() {
        }

        /**
         * The arguments arrive as start_time then end_time. TransferBean names them time_start and
         * time_end, and DetailInfoBean passes time_start into start_time and time_end into
         * end_time.
         */
        public TrafficBean(String start_city, String target_city, String start_time, String end_time, String flight) {
            this.start_city = start_city;
            this.target_city = target_city;
            this.start_time = start_time;
            this.end_time = end_time;
            this.flight = flight;
        }
    }

    /**
     * Detail of a traffic booking: price, policy and ticket strings plus traffic_list, which is
     * either parsed or built from transfer legs by the second constructor.
     */
    public static class DetailInfoBean extends BaseDataBean {

        /**
         * 价格
         */
        public String price;
        public String refund_policy;
        /**
         * 每日id
         */
        public String daliy_id;
        public String booking_link;
        /**
         * 飞机票号
         */
        public String number;
        public ArrayList<TrafficBean> traffic_list;
        /**
         * 机票类型
         */
        public String ticket_type;
        /**
         * 选座状态
         */
        public String seat_selection;
        public String traffic_id;
        public String traffic_mode;
        public String platform_id;
        public String traffic_type;

        public DetailInfoBean() {
        }

        /**
         * Builds traffic_list by converting each transfer leg, in order, to a TrafficBean with the
         * same cities, times and flight. For example, legs A-B and B-C give a two-element list
         * A-B, B-C. When ListUtils reports the input as empty, it returns early, and traffic_list
         * stays null rather than becoming an empty list.
         */
        public DetailInfoBean(List<TransferBean> transfer) {
            if (ListUtils.isEmpty(transfer)) return;
            traffic_list = new ArrayList<>();
            for (TransferBean b : transfer) {
                // Only five values carry over; the leg's airports, airline, run time and seat type
                // are dropped.
                traffic_list.add(new TrafficBean(b.start_city, b.target_city, b.time_start, b.time_end, b.flight));
            }
        }
    }

    /**
     * Contact name, phone and email attached to a goods group.
     */
    public static class OrderContactBean extends BaseDataBean {

        /**
         * 联系邮箱
         */
        public String contact_email;
        /**
         * 联系人姓名
         */
        public String contact_name;
        /**
         * 联系电话
         */
        public String contact_phone;
    }

    /**
     * Title, price and remark line; DataBean.price_items holds a list of these.
     */
    public static class PriceDetailBean extends BaseDataBean {

        /**
         * 标题
         */
        public String title;
        /**
         * 价格
         */
        public String price;
        /**
         * 备注
         */
        public String remark;
    }

    /**
     * Generic label/name/value row. It is used for the required-input and required-status lists of
     * goods groups and orders, and for TransferInfoBean rows.
     */
    public static class ItemInfoBean extends BaseDataBean {

        public String label;
        public String name;
        public String value;

        public ItemInfoBean() {
        }

        public ItemInfoBean(String label, String name, String value) {
            this.label = label;
            this.name = name;
            this.value = value;
        }
    }

    /**
     * One reservation order. It extends BaseContentBean and overrides getItemType to return
     * ITEM_TYPE_RESERVE (1) for every instance. Its constants name the keys of reservation-info
     * fields and four fill states, from RESERVE_INFO_STATUS_NONE (0) to
     * RESERVE_INFO_STATUS_INCOMPLETE (3).
     */
    public static class DataBean extends BaseContentBean {

        /**
         * 预定状态的订单
         */
        public static final String ORDER_TYPE_GROUP = "3";
        /**
         * Holds "3" like ORDER_TYPE_GROUP but is a separate constant, so changing one value leaves
         * the other as it is.
         */
        public static final String PRICE_SHOW_TYPE = "3";

        /**
         * 预定客人信息的字段key
         */
        public static final String RESERVE_INFO_KEY_NAME = "cname";
        public static final String RESERVE_INFO_KEY_ENGLISH_NAME = "contact";
        public static final String RESERVE_INFO_KEY_PHONE = "mobile";
        public static final String RESERVE_INFO_KEY_EMAIL = "email";
        public static final String RESERVE_INFO_KEY_ADDRESS = "express";
        /**
         * 状态 无
         */
        public static final int RESERVE_INFO_STATUS_NONE = 0;
        /**
         * 状态 完成
         */
        public static final int RESERVE_INFO_STATUS_COMPLETE = 1;
        /**
         * 状态 空
         */
        public static final int RESERVE_INFO_STATUS_EMPTY = 2;
        /**
         * 状态 未完成
         */
        public static final int RESERVE_INFO_STATUS_INCOMPLETE = 3;

        /**
         * The single view type this order bean reports; getItemType returns it regardless of the
         * order's status or contents.
         */
        public static final int ITEM_TYPE_RESERVE = 1;

        public String trip_fund_price;
        public String difference_tag;
        public String system_time;
        public String already_paid;
        public String discount_price;
        public String last_goods_expired_count;
        public String order_no;
        public String contact_phone;
        public String last_difference_expired_time;
        public String last_goods_expired_time;
        public String voucher_price;
        /**
         * Client flag starting false, unlike the string fields, which stay null until set.
         */
        public boolean priceExpired = false;
        public String route_id;
        public String goods_required_submitted;
        public String total_price;
        public String address_info;
        public String order_price;
        public String create_time;
        public String order_note;
        public String goods_num;
        public String expiry_time;
        public boolean selected_add;

        public String contact_name;
        public String contact_name_en;
        /**
         * goods_list here is a single string; the structured goods data lives in goodsGroup.
         */
        public String goods_list;
        public List<PriceDetailBean> price_items;
        public String order_type;
        public String contact_email;
        // 订单需要必填的信息
        public ArrayList<String> order_required;
        public String order_id;
        public String status;
        /**
         * Holds the order's goods groups, each with its own price, status and booking extras.
         */
        public ArrayList<GoodsGroupBean> goodsGroup;
        public String user_id;
        public String order_required_status;
        public ArrayList<ItemInfoBean> order_required_inputs;
        public String no_payment;
        public String price_show_way;
        public String is_expiried;
        public String voucher_value;

        /**
         * 是否显示余下时间 该参数只用于最后一个item显示样式
         */
        public boolean showRemindTime = false;

        /**
         * Constant for every instance, so all orders share one view type whatever their status.
         */
        @Override
        public int getItemType() {
            return ITEM_TYPE_RESERVE;
        }
    }
}
