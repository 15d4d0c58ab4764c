/*
 * Carries a list of travelers, each with a card name, number and ID, a phone, a birth day, and a
 * member type, type ID, member ID and name, all as strings.
 */
package com.talnono.designer_app.designer_bean;

import com.talnono.znm.bean.BaseDataBean;
import com.talnono.znm.bean.BaseProtocolBean;

import java.util.ArrayList;

/**
 * beanxinxi
 */

public class TouristInfoBean extends BaseProtocolBean {

    public ArrayList<TouristBean> data;

    public static class TouristBean extends BaseDataBean {
        public String    card_name;
        public String    card_no;
        public String    card_id;
        public String    phone;
        /**
         * birth_day is a plain string, so any date logic must parse it first.
         */
        public String    birth_day;
        public String    member_type;
        public String    member_type_id;
        public String    member_id;
        public String    member_name;

    }

}
