/*
 * Holds a fund total and a list of fund records with user, source user, order and money fields,
 * all as strings; money and total need parsing before any sums.
 */
package com.talnono.znm.bean;

import java.util.List;

/**
 * desc   :旅行基金bean
 */

public class TripFundBean extends BaseProtocolBean {
    public TripBean data;

    public static class TripBean extends BaseDataBean{
        public String total;
        public List<TripFundItem> list;
    }
    public static class TripFundItem extends BaseDataBean{
        public String trip_fund_id;
        public String user_id;
        public String from_uid;
        public String order_id;
        public String order_type;
        public String money;
        public String type;
        public String title;
        public String create_time;
    }
}
