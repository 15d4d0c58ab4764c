/*
 * Response model for a reservation-order check. Its data is a list of orders, each holding its
 * goods; each goods entry may carry an extension object with day limits, an icon and refund
 * details. Almost every field is a public String, so prices, counts, expiry flags and dates arrive
 * as text and callers must convert them.
 */
package com.talnono.znm.bean;

import java.util.ArrayList;
import java.util.List;

public class CheckReserveOrderBean extends BaseProtocolBean {

    /**
     * Declared as ArrayList rather than List, and left null until it is set.
     */
    public ArrayList<DataBean> data;

    public static class DataBean extends BaseDataBean {
        public String booking_order_id;
        public String goods_required_submitted;// 是否已经需要提交资料 1-是,0-否
        public boolean need_contact; //判断是否需要查询各种联系方式
        /**
         * Typed as List here, while the outer data uses ArrayList; it is null until set.
         */
        public List<GoodsBean> goods;
    }

    public static class GoodsBean extends BaseDataBean{
        public String order_id;
        public String goods_id;
        public String booking_goods_id;
        public String booking_group_id;
        public String goods_text;
        public String is_expiried;
        public String need_pricing;
        public String concessional_flag;
        public String price_expiry_time;
        public String goods_name;
        public String date_start;
        public String date_end;
        public String detail_url;
        public String goods_price;
        public String goods_num;
        public String total_price;

        public String goods_item_id;
        public String goods_type;
        public String booking_status;
        public String change_status;
        public String group_id;
        public String route_id;
        public String platform_id;
        public String need_cert_number;
        public String num_edit_flag;
        /**
         * Nested extension object that is null until set, so readers should check it before using
         * its day limits or refund fields.
         */
        public GoodsExtBean goods_ext;
    }
    
    public static class GoodsExtBean extends BaseDataBean {
        public String min_day;
        public String max_day;
        public String goods_icon;
        public String refund_model;
        public String refund_policy;
        public String item_type_name;
    }
}
