/*
 * Describes one priced goods entry in an order: its total, base and changed prices, an expiry,
 * booking ids and dates, and extension details. Each extension shape comes both as a single object
 * and as a list.
 */
package com.talnono.znm.bean;

import java.util.ArrayList;

public class PriceChangesBean extends BaseDataBean {

    /**
     * Every price is a string, so any sum or comparison must parse it first.
     */
    public String total_price;
    public String base_total_price;
    public String goods_name;
    public String change_price;
    public String price;
    public String price_expiry_time;
    public String change_status;
    public String route_id;
    public String order_id;
    public String goods_id;
    public String goods_text;
    public String goods_type;
    public String num_edit_flag;
    public String booking_goods_id;
    public String booking_group_id;
    public String date_start;
    public String date_end;
    public String group_id;
    public String goods_num;
    public String platform_id;
    public String goods_price;
    public String booking_status;
    /**
     * goods_ext holds one record, while goods_list holds several records of the same shape.
     */
    public GoodsExtBean goods_ext;
    public BookingExtBean booking_ext;
    public String need_pricing;
    public String need_cert_number;

    public ArrayList<GoodsExtBean> goods_list;
    /**
     * Carries BookingExtBean entries, the same shape as booking_ext.
     */
    public ArrayList<BookingExtBean> difference;

    /**
     * Hotel-style text such as wifi, bed and breakfast, plus a refund policy.
     */
    public static class GoodsExtBean extends BaseDataBean {
        public String item_type_name;
        public String goods_icon;
        public String has_wifi_text;
        public String bed_text;
        public String has_breakfast_text;
        public String refund_policy;
    }

    public static class BookingExtBean extends BaseDataBean {
        public String certificate;
        public String rate_code;
        public String room_count;
        public String znm_point_id;
    }
}
