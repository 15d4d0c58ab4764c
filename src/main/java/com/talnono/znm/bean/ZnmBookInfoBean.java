/*
 * Holds a single guide book order with contact, payment, pricing and status fields: the same
 * fields as ZnmBookBean.OrderBean except img_url, plus trip_fund_price and trip_fund_id. It is a
 * separate class, so moving data between the two means copying field by field.
 */
package com.talnono.znm.bean;

/**
 * desc   : 指南书信息
 */

public class ZnmBookInfoBean extends BaseProtocolBean {
    public DataBean data;
    public static class DataBean extends BaseDataBean {
        public String book_order_id;
        public String order_no;
        public String studio_id;
        public String booking_goods_id;
        public String route_book_id;
        public String trip_order_id;
        public String contact_name;
        public String contact_phone;
        public String contact_address;
        public String trade_no;
        public String user_id;
        public String number;
        public String price;
        public String price_total;
        public String expenses;
        public String status;
        public String create_time;
        public String trade_time;
        public String trade_info;
        public String update_time;
        public String title;
        public String trip_fund_price;
        public String trip_fund_id;
    }
}
