/*
 * Carries a list of TripblockdataBeanInfoBean entries in data, each pairing integer block ids with
 * string fields for display and price.
 */
package com.talnono.znm.bean;

import java.util.ArrayList;

public class TripblockdataBean extends BaseProtocolBean{

    public ArrayList<TripblockdataBeanInfoBean> data;

    public static class TripblockdataBeanInfoBean extends BaseDataBean {
        public int block_id;
        public int block_data_id;
        public String data_id;
        public String title;
        public String img;
        public String area_text;
        public String min_price;
        public String max_price;
        /**
         * Unlike the other fields, this is a boolean flag, false until set.
         */
        public boolean iselectd;

    }
}
