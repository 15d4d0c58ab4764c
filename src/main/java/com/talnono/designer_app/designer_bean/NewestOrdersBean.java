/*
 * Carries the newest orders as a list of NewestOrderAll rows, which can be read from data or
 * through getList. Each row holds order IDs, titles, dates, target city, status, user contact,
 * package, service time and income details as strings, plus a local isshow flag.
 */
package com.talnono.designer_app.designer_bean;

import com.talnono.znm.bean.BaseDataBean;
import com.talnono.znm.bean.BaseProtocolBean;

import java.util.ArrayList;

public class NewestOrdersBean extends BaseProtocolBean {

public ArrayList<NewestOrderAll> data;

/**
 * The order rows; null when the reply carries none.
 */
public ArrayList<NewestOrderAll> getList() {
    // Returns the field itself, not a copy, so changes made through the returned list also change
    // data.
    return data;
}

  public static class NewestOrderAll extends BaseDataBean{

        public String desc;
        public String status_text;
        public String create_time;
        public String days_total;
        public String target_city;
        public String order_no;
        public String end_date;
        public String start_date;
        public String title;
        public String order_title;
        public String order_status;
        public String nickname;
        public String user_id;
        public String status;
        public String order_id;
        public String user_mobile;

        public String znm_order_type;
        /**
         * isshow starts false and is the only boolean in the row.
         */
        public boolean isshow=false;
        /**
         * raminhour, raminday and raminTime are plain strings; this class does not compute them
         * from the date fields.
         */
        public String raminhour;
        public String raminday;
        public String raminTime;
        public String package_price;
        public String package_status;
        public String service_time;
        public String estimate_income;
        public String designer_type;
        public String  delivery_status;
        public String last_consign_time;
        public String invite;

    }
}
