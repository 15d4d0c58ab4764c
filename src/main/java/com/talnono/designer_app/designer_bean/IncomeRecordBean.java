/*
 * Carries a list of income and cash-out records. Each record has an int id and string fields for
 * studio, type, user, money, month, target, time, cash-out status and type, and a description.
 */
package com.talnono.designer_app.designer_bean;

import com.talnono.znm.bean.BaseDataBean;
import com.talnono.znm.bean.BaseProtocolBean;

import java.util.ArrayList;

/**
 * 收益提现
 */
public class IncomeRecordBean  extends BaseProtocolBean {

    public ArrayList<IncomeRecordItemBean> data;

    public static class IncomeRecordItemBean extends BaseDataBean {
        /**
         * id is the only int in the record and reads 0 when never set.
         */
        public int	    id;
        public String   studio_id;
        public String   type;
        public String	user_id;
        public String	money;
        public String	month;
        public String    target_id;
        public String	create_time;
        public String	cashout_status;
        public String	cashout_type;
        public String   income_desc;
    }
}
