/*
 * Carries one UuBeePayItemBean in data, holding trade number, html, type and total prices as
 * strings, plus a list of PriceChangesBean entries.
 */
package com.talnono.znm.bean;

import java.util.ArrayList;

public class UuBeePayBean extends BaseProtocolBean{

    public UuBeePayItemBean data;

    public static class UuBeePayItemBean extends BaseDataBean{
        public String out_trade_no;
        public String html;
        public String type;
        public String total_price;
        public String total_change_price;
        public ArrayList<PriceChangesBean> price_changes;

    }
}
