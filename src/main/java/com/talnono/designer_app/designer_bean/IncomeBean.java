/*
 * Carries a list of income entries, each with an amount, creation time, income type, description
 * and the linked order ID and number, all as strings.
 */
package com.talnono.designer_app.designer_bean;

import com.talnono.znm.bean.BaseDataBean;
import com.talnono.znm.bean.BaseProtocolBean;

import java.util.ArrayList;

public class IncomeBean extends BaseProtocolBean {

    public ArrayList<Income> data;

    public static class Income extends BaseDataBean {
        public String    money;
        public String    create_time;
        public String    income_type;
        public String    desc;
        public String    order_id;
        public String    order_no;

    }


}
