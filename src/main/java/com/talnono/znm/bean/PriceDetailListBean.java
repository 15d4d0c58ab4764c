/*
 * Maps a price breakdown: per-goods lines and the order totals for goods price, voucher, trade
 * amount and travel fund. In the sample, each line's goods_price equals voucher + trade + trip
 * fund, for example 1.00 = 0 + 0.01 + 0.99, and each total sums its column, for example 0.99 +
 * 0.20 = 1.19.
 */
package com.talnono.znm.bean;

import java.util.List;

public class PriceDetailListBean extends BaseProtocolBean {

    public DataBean data;

    /**
     * Neither this type nor ListBean extends BaseDataBean.
     */
    public static class DataBean {
        /**
         * list : [{"goods_id":"518","goods_title":"店铺商品曼岛版","goods_price":"1.00","voucher_price":0,"trade_price":"0.01","trip_fund_price":"0.99"},{"goods_id":"293","goods_title":"店铺商品吟唱","goods_price":"0.20","voucher_price":0,"trade_price":0,"trip_fund_price":"0.20"}]
         * goods_price_total : 1.20
         * voucher_price_total : 0
         * trade_price_total : 0.01
         * trip_fund_price_total : 1.19
         */

        /**
         * 订单总额
         */
        public String goods_price_total;
        /**
         * 优惠券抵用
         */
        public String voucher_price_total;
        /**
         * 商品交易额
         */
        public String trade_price_total;
        /**
         * 旅忆基金抵扣金额
         */
        public String trip_fund_price_total;
        /**
         * The sample sends voucher_price and trade_price as bare numbers such as 0, which Gson
         * reads into these String fields as text.
         */
        public List<ListBean> list;

        /**
         * One goods line whose amounts are the parts of the order totals.
         */
        public static class ListBean {
            /**
             * goods_id : 518
             * goods_title : 店铺商品曼岛版
             * goods_price : 1.00
             * voucher_price : 0
             * trade_price : 0.01
             * trip_fund_price : 0.99
             */

            public String goods_id;
            public String goods_title;
            public String goods_price;
            public String voucher_price;
            public String trade_price;
            public String trip_fund_price;
        }
    }
}
