package com.talnono.znm.bean;

import java.util.ArrayList;

/**
 * Alipay order payload; requestStr is the already signed request and is passed on as it is.
 */
public class OrderAlipayBean extends BaseProtocolBean{

    /**
     data	OBJ	返回的数据
     requestStr	STR	签名的请求字符串
     out_trade_no STR	商户订单号
     total_change_price	STR	价钱变化(带+或者-的形式)
     price_changes	ARR	价格 列表更改(带+或者-的形式)
     */
    public OrderAlipayDataBean data;
    public static class OrderAlipayDataBean extends BaseDataBean{

        public String out_trade_no;
        public String requestStr;
        /**
         * Carries a leading + or - sign, so keep the sign when parsing or displaying it.
         */
        public String total_change_price;
        public ArrayList<PriceChangesBean> price_changes;
        public String total_price;
    }
}
