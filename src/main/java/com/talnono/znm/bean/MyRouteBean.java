package com.talnono.znm.bean;

import java.util.ArrayList;
import java.util.List;

public class MyRouteBean extends BaseProtocolBean {

    /**
     data	ARR	返回的数据
     route_title	Str	行程标题
     route_icon	Str	行程封面图
     route_hash	Str	行程hash
     route_id	Str	行程对应编号
     order_id	Str	行程对应订单号
     place_list	ARR	目的地列表
     place_id	Str	目的地对应id
     place_name	Str	目的地对应name
     */
    public ArrayList<MyRouteItemBean> data;

    /**
     * Does not extend BaseDataBean, unlike most beans here.
     */
    public static class MyRouteItemBean {

        public String route_title;
        public String route_icon;
        public String route_hash;
        public String route_id;
        public String order_id;
        public String route_ave_price;
        public List<PlaceItemBean> place_list;
    }

    public static class PlaceItemBean {
        public String place_id;
        public String place_name;
        /**
         * Chinese and English names sit beside place_name; any of them may be absent from a given
         * response.
         */
        public String place_name_cn;
        public String place_name_en;
    }
}
