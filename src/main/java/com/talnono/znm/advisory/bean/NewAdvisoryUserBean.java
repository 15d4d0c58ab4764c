/*
 * Response wrapper whose data reports whether the user is new to consultation.
 */
package com.talnono.znm.advisory.bean;

import com.talnono.znm.bean.BaseDataBean;
import com.talnono.znm.bean.BaseProtocolBean;

public class NewAdvisoryUserBean extends BaseProtocolBean {

    /**
     * code : 0000
     * data : {"is_new_consult_user":true}
     */

    public DataBean data;


    /**
     * The flag is a primitive boolean, so it reads false when unset.
     */
    public static class DataBean extends BaseDataBean {
        /**
         * is_new_consult_user : true
         */

        public boolean is_new_consult_user;
    }
}
