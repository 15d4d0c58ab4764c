/*
 * Carries one order's details in a single data object. It holds IDs, order type, designer info,
 * price text, service and creation times, title, target city, status and its text, description,
 * contact and estimated income, all as strings.
 */
package com.talnono.designer_app.designer_bean;

import com.talnono.znm.bean.BaseDataBean;
import com.talnono.znm.bean.BaseProtocolBean;

/**
 * tel门的订单详情
 */
public class Tel_TheDoorOrderDetailsBean extends BaseProtocolBean {

    public OrderInfoData data;

    public static class OrderInfoData extends  BaseDataBean{
        public String order_id;
        public String znm_order_type;
        public String order_no;
        public String user_id;
        public String designer_id;
        public String designer_type;
        public String designer_type_text;
        public String designer_name;
        public String designer_icon;
        public String price_text;
        public String service_time;
        public String create_time;
        public String title;
        public String target_city;
        public String status;
        public String status_text;
        public String desc;
        public String contact_name;
        /**
         * Contact name and phone are plain strings, and this bean applies no format checks to
         * them.
         */
        public String contact_phone;
        public String estimate_income;

    }
}
