/*
 * Data holders for one order's detail: data holds OrderDetailDataBean. It carries order, contact,
 * designer, trip and price fields, plus lists of members, routes and log entries typed with
 * LogView.ItemData. Flags such as is_contact, can_buy and designer_can_call are strings of "1" or
 * "0", so checks compare text. Route entries may point to delivery info, and
 * OrderUpdateMemberResultItem pairs a passenger_id with a member_id.
 */
package com.talnono.znm.bean;

import com.talnono.znm.view.LogView;

import java.io.Serializable;
import java.util.ArrayList;

public class DesignerOrderDetailBean extends BaseProtocolBean {


    /**
     * All scalar fields are strings, including counts, prices and times, so arithmetic or date
     * handling needs parsing first.
     */
    public static class OrderDetailDataBean extends BaseDataBean{
        public String order_id;
        public String order_no;
        public String user_id;
        public String is_contact;// 是否有联系方式1 有 0 无
        public String nickname;
        public String order_phone;// 下单号码
        public String order_contact;// 下单微信
        public String contact;// 客服微信
        public String designer_id;
        public String designer_name;
        public String designer_phone;
        public String designer_icon;
        public String identity_auth;// 认证信息
        public String grade_icon;// 设计师等级
        public String service_price;// 设计师服务费用
        public String designer_title;
        public String designer_alias;
        public String designer_work;
        public String destination;
        public String undestination;
        public String start_city;
        public String day_num;
        public String adult_num;
        public String children_num;
        public String status;
        public String status_title;
        public String status_text;
        public String accept_time;// 接受订单时间
        public String last_pay_time;
        public String update_time;
        public String system_time;
        public String order_need;
        public String can_buy;// 剩余人数里是否可以添加 1 可 0 不可
        public String certified_human;// 认证信息
        public String order_price;
        public String designer_income;
        public String total_price_text;// 总费用
        public String service;
        public String designer_can_call;// 是否显示设计师手机号 1 显示 0 不显示
        public String booking_way;// 0-->正常下单 1-->线路购买
        public String date_offset;
        public String star_designer;
        public String aged_num;
        public String start_date;
        public String end_date;
        public String deviceToken;
        public  String delRes;

        /**
         * Lists stay null until assigned; members and route_list hold the nested beans below.
         */
        public ArrayList<OrderMemberItemBean> members;
        public ArrayList<OrderRouteItemBean> route_list;
        /**
         * Log rows reuse the view's own item type, so this bean depends on LogView.
         */
        public ArrayList<LogView.ItemData> log_list;
    }

    public static class OrderRouteItemBean extends BaseDataBean{
        public String icon;
        public String title;
        public String price;
        public String has_buy;
        public String route_id;
        public String route_hash;
        public OrderPackageDelivery delivery;// 线路投递信息（可能为null）
        public String price_detail;
        /**
         * An int, unlike the string fields around it, so it defaults to 0 when unset.
         */
        public int has_reserve;//	0没有预定（订金订单未被接受，或官网订单需要进入到详情页下单） 1预定
        /**
         * Starts false and is not tied to any other field here.
         */
        public boolean isSelected;

    }

    public static class OrderPackageDelivery extends BaseDataBean{
        public String status; // 状态，1:需支付裸价 2：自己购买 3:合并购买
        public String desc;  // 相应的描述

    }

    /**
     * The only class here that implements Serializable; all of its fields are strings.
     */
    public static class OrderMemberItemBean extends BaseDataBean implements Serializable {
        public String order_id;
        public String passenger_id;
        public String member_id;
        public String member_name;
        public String member_type;
        public String member_type_id;// 旧角色ID
        public String card_id;// 证件ID
        public String card_name;// 证件名字
        public String card_no;// 身份证编号
        public String birth_day;
        public String phone;// 会员电话
    }
    public OrderDetailDataBean data;
    /** 更新出行人后返回：出行人与订单成员的对应 */
    public static class OrderUpdateMemberResultItem extends BaseDataBean {
        /**
         * Pairs passenger_id with member_id so one id can be mapped to the other.
         */
        public String passenger_id;
        public String member_id;
    }
}
