package com.talnono.znm.bean;

/**
 * desc   : 用户未完成订单信息Bean
 */
public class UnCompleteOrderInfoBean extends BaseProtocolBean {

    public OrderInfoBean data;

    public static class OrderInfoBean extends BaseDataBean {
        public String out_trade_no; // uber 订单 id,第二步需要
        /**
         * A numeric code carried as a string.
         */
        public String type;         // 1，2 fdt，3 avatar，4 firstmile，5 lastmile
    }
}
