/*
 * Response with a total and a list of places, each carrying names, date, year, icon, country and a
 * price text.
 */
package com.talnono.znm.bean;

import java.util.ArrayList;

public class DesignerGoneCityBean extends BaseProtocolBean {

    public DesignerCityBean data;

    public static class DesignerGoneCityItemBean extends BaseDataBean {
        public String icon;
        public String identity;
        public String name_cn;
        public String date;
        public String year;
        public String name_en;
        public String place_id;
        public String price_text;
        public String country;

        /** 是否选中 **/
        public boolean flag = false;
    }

    public static class DesignerCityBean extends BaseDataBean {

        public String total;

        public ArrayList<DesignerGoneCityItemBean> list;
    }
}
