/*
 * Holds a price-change response: the total change, the itemized price changes and the total price,
 * each amount kept as a string.
 */
package com.talnono.znm.bean;

import java.util.ArrayList;

public class FreePayBean extends BaseProtocolBean {
    public FreePayItemBean data;

    /**
     * total_change_price : 500
     * price_changes : [{"desc":"新增超级省钱","price":"500"}]
     */
    public static class FreePayItemBean {
        public String total_change_price;
        public ArrayList<PriceChangesBean> price_changes;
        public String total_price;
    }
}
