/*
 * Response for a booking summary. Its one Data object holds prices, status and a member list, a
 * gift offer, and a list of point groups. Each group holds point items, and each item may carry
 * reference prices. Money values are a mix of strings and doubles, so the type differs from field
 * to field.
 */
package com.talnono.znm.bean;

import java.util.ArrayList;

public class BookDataBean extends BaseProtocolBean {

    public Data data;

    public static class Data {
        public String last_pay_time;
        public ArrayList<Points> point_list;
        /**
         * Members use the order-detail bean's member item type, not the Member class below.
         */
        public ArrayList<DesignerOrderDetailBean.OrderMemberItemBean> member_list;
        public String order_status;
        public String price_detail;
        public String all_total_price;
        public String gift_price;
        public int gift_num;
        public String price_offset;
        /**
         * 申请预定总结
         */
        public String booking_way;
        /**
         * 是否预定  0否 1是  不用这个
         */
        public String is_book;
        /**
         * 议价困难 请求下单
         */
        public String book_tips;

        /**
         *定制订单展示内容
         */
        public String price_note;


        public Gift gift;
    }

    /**
     * A gift offer with buy and free counts as strings and a numeric price.
     */
    public static class Gift extends BaseDataBean {
        public String title;
        public String address;
        public String book_title;
        public String buy_num;
        public String free_num;
        public double price;
        public String protocol_text;
        public String icon;
        public String book_id;
    }

    /**
     * A group of points that share a type, with a total price string.
     */
    public static class Points extends BaseDataBean {
        public String type;
        public String total_price;
        public ArrayList<PointsItem> list;
    }

    /**
     * One booked point. is_traffic is an int that sits beside the traffic type and flight number
     * strings, while price and total_price are doubles that default to 0.
     */
    public static class PointsItem extends BaseDataBean {
        public String arrive_time_text;
        public String daliy_time;
        public String daliy_id;
        public String daliy_note;
        public ArrayList<Reference> reference;
        public String point_type;
        public String icon;
        public String type_text;
        public String start_point_id;
        public String protocol_text;
        public String start_city;
        public String book_order;
        public String start_time_text;
        public String target_city;
        public String num;
        public String book_url;
        public double total_price;
        public String title;
        public int is_traffic;
        public String traffic_type;
        public String number_flight;
        public String point_id;
        public String target_point_id;
        public String book_type;
        public double price;
    }

    /**
     * A text label paired with a price string, attached to a point item.
     */
    public static class Reference {
        public String text;
        public String price;
    }

    /**
     * A traveller record with member, passenger and card fields, all strings.
     */
    public static class Member extends BaseDataBean {
        public String member_id;
        public String member_type;
        public String passenger_id;
        public String member_type_id;
        public String member_name;
        public String phone;
        public String card_id;
        public String card_no;
        public String card_name;
        public String birth_day;
    }
}
