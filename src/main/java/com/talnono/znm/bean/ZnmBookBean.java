/*
 * Holds a list of guide book records; each element groups the book, its delivery record, the
 * purchase order and the related route. Order statuses are int constants while every status field
 * is a String, so callers parse status before comparing. The delivery type reuses the order
 * constants for sent and received, keeping both on the same numbers.
 */
package com.talnono.znm.bean;

import java.util.List;

/**
 * desc   : 指南书书籍列表Bean
 */

public class ZnmBookBean extends BaseProtocolBean {
    public List<DataBean> data;

    /**
     * Any of the four parts stays null when the payload omits it, so check each before reading
     * fields such as book.title.
     */
    public static class DataBean extends BaseDataBean {
        public BookBean book;
        public BookSendBean bookSend;
        public OrderBean order;
        public RouteBean route;
    }

    // 指南书书籍Bean
    public static class BookBean extends BaseDataBean {
        /**
         * Values such as page_number and schedule are strings, so numeric use needs parsing, and
         * the url fields are plain text.
         */
        public String book_id;
        public String route_desc;
        public String trip_route_id;
        public String user_id;
        public String title;
        public String status;
        public String show_pois;
        public String show_blocks;
        public String designer;
        public String preface;
        public String features;
        public String create_time;
        public String update_time;
        public String items;
        public String schedule;
        public String begin_time;
        public String complete_time;
        public String refresh;
        public String pretrips;
        public String page_number;
        public String cover;
        public String lastPageList;
        public String pdf_url;
        public String pdf_cover_url;
        public String qrcode_url;
        public String logo_url;
        public String preview_url;
    }

    // 指南书订单 Bean
    public static class OrderBean extends BaseDataBean {

        /**
         * Codes for the String status below; the set jumps from 4 to 7, so 5 and 6 match no
         * constant. Integer.parseInt(status) throws on null or non-numeric text; "3" equals
         * ORDER_STATUS_MAKING.
         */
        public static final int ORDER_STATUS_WAIT_PAY = 1;
        public static final int ORDER_STATUS_WAIT_CONFIRM = 2;
        public static final int ORDER_STATUS_MAKING = 3;
        public static final int ORDER_STATUS_ALEADY_SEND = 4;
        public static final int ORDER_STATUS_ALEADY_RECIVE = 7;

        /**
         * price, number, price_total and expenses are strings; parse them before any arithmetic.
         */
        public String booking_goods_id;
        public String route_book_id;
        public String trip_order_id;
        public String studio_id;
        public String book_order_id;
        public String order_no;
        public String contact_name;
        public String contact_phone;
        public String contact_address;
        public String trade_no;
        public String user_id;
        public String expenses;
        public String number;
        public String price;
        public String price_total;
        public String status;
        public String create_time;
        public String update_time;
        public String trade_time;
        public String trade_info;
        public String img_url; // 这个数据表中不存在，用于在列表中显示图片封面
        public String title; // 这个数据在表中不存在。用于在列表中显示属于哪本指南书的记录
    }

    // 指南书订单物流Bean
    public static class BookSendBean extends BaseDataBean {

        /**
         * Aliases of the order constants, so a delivery status of 4 or 7 matches the order status;
         * these are compile-time constants copied into each class that uses them, which sees a
         * change only once recompiled.
         */
        public static final int ZNM_BOOK_STATUS_SEND = OrderBean.ORDER_STATUS_ALEADY_SEND;
        public static final int ZNM_BOOK_STATUS_RECEIVED = OrderBean.ORDER_STATUS_ALEADY_RECIVE;

        public String id;
        public String order_id;
        public String book_id;
        public String user_id;
        public String receiver_name;
        public String receiver_phone;
        public String receiver_address;
        public String express_supplier;
        public String express_voucher;
        public String express_no;
        public String status;
        public String update_time;
        public String create_time;
        public String expenses;
        public String print_count;
        public String note;

    }
    // 指南书订单包含的行程 Bean
    public static class RouteBean extends BaseDataBean {

        /**
         * Dates, days_total, prices and counts are all strings, and target_country_ids is a single
         * string, so parse each before use.
         */
        public String type;
        public String trip_route_id;
        public String source_route_id;
        public String route_hash;
        public String create_time;
        public String is_case;
        public String user_id;
        public String studio_id;
        public String target_country;
        public String target_country_ids;
        public String start_city;
        public String target_city;
        public String back_city;
        public String date_start;
        public String date_end;
        public String days_total;
        public String city_map_pic;
        public String route_title;
        public String route_icon;
        public String route_desc;
        public String route_price;
        public String price_detail;
        public String route_completion;
        public String route_status;
        public String flag;
        public String views_num;
        public String praise_num;
        public String share_num;
        public String remark;
        public String user_count;
        public String booking_status;
        public String is_related_goods;
        public String cate_num;
        public String scenic_num;
        public String child_count;
        public String update_time;
    }
}
