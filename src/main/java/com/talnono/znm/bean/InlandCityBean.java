/*
 * Models a response whose data is a list of city groups, each pairing a category label with its
 * own list of cities.
 */
package com.talnono.znm.bean;

import java.util.ArrayList;

public class InlandCityBean extends BaseProtocolBean {

    /**
     * data	ARR	返回的数据
     */
    public ArrayList<InlandCityItemBean> data;

    public static class InlandCityItemBean extends BaseDataBean {
        public String label;    // 城市分类
        public ArrayList<CityItemBean> list;    // 城市列表
    }

    public static class CityItemBean extends BaseDataBean {
        public String place_id;
        public String place_name;
        public String label;

        public CityItemBean(){}

        /**
         * Fills all three fields in one step; the empty constructor above leaves each of them
         * null.
         */
        public CityItemBean(String place_id, String place_name, String label){
            this.place_id = place_id;
            this.place_name = place_name;
            this.label = label;
        }
    }
}
