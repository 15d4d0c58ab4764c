/*
 * Models a service selection response. Its data field is typed as SelectServiceBean itself, and
 * package_list holds SelectData packages with price, type code, member range and usage limits.
 */
package com.talnono.znm.bean;

import java.util.ArrayList;

public class SelectServiceBean extends BaseProtocolBean {
    public SelectServiceBean data;
    public ArrayList<SelectData> package_list;

    public static class SelectData extends BaseDataBean {
        public String title_cn;
        public String package_id;
        public String price_text;
        public String title_en;
        public String type_text;
        public String price;

        public String type; //这里返回1 -- 线上 2 -- 线下( 全国) 3 --港澳台 0 -- 海外
        /**
         * member_min and member_max are strings, so a range check needs parsing first.
         */
        public String member_min;
        public String member_max;
        public String quantity_text;
        public String quantity;
        //扩充
        public String route_book;// 最多修改路线
        public String booking;//预定 门票 最多次数
        public String e_guide;// 电子 导游 最多人数
        public String can_call;
        public String route_num;
		public String designer_text;
    }
}
