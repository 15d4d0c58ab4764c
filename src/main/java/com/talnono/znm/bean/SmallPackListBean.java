/*
 * Describes a list of package goods. Each DataBean carries title, price, order and status Strings,
 * a list of MoneyInfoBean items and one TradeBean with three price Strings. Prices are Strings
 * throughout, so any sum of item prices requires parsing each one.
 */
package com.talnono.znm.bean;

import java.util.List;

public class SmallPackListBean extends BaseProtocolBean {

    public List<DataBean> data;

    /**
     * Extends BaseContentBean, while its nested item and trade classes extend BaseDataBean.
     */
    public static class DataBean extends BaseContentBean {

        public String package_tour_goods_id;
        public String trip_order_id;
        public String goods_title;
        public String goods_price;
        public String pay_order_no;
        public String price_include;
        public String price_uninclude;
        public String remark;
        public String status;
        public String create_time;
        public String update_time;
        public String show_items_price;
        public List<MoneyInfoBean> items;
        public TradeBean trade;

        /**
         * Each item repeats the package_tour_goods_id field name of its parent. price and count
         * are Strings, so a line total needs both parsed.
         */
        public static class MoneyInfoBean extends BaseDataBean {

            public String id;
            public String package_tour_goods_id;
            public String title;
            public String price;
            public String count;
            public String remark;
            public String status;
            public String create_time;
            public String update_time;
        }

        /**
         * Three separate price Strings. Nothing here relates them to goods_price or to each other.
         */
        public static class TradeBean extends BaseDataBean {

            public String trade_price;
            public String voucher_price;
            public String trip_fund_price;
        }
    }
}
