/*
 * Carries a list of cash-out records in data, each a CashoutLog with five string fields for
 * creation time, value, account name, account type and status text.
 */
package com.talnono.designer_app.designer_bean;

import com.talnono.znm.bean.BaseDataBean;
import com.talnono.znm.bean.BaseProtocolBean;

import java.util.ArrayList;

public class CashoutLogBean extends BaseProtocolBean {

    public ArrayList<CashoutLog> data;

    public static class CashoutLog extends BaseDataBean {

        public String create_time;
        public String value;
        public String account_name;
        public String account_type;
        public String status_text;
    }
}
