/*
 * Response wrapper whose data carries only a question_id string.
 */
package com.talnono.znm.advisory.bean;

import com.talnono.znm.bean.BaseDataBean;
import com.talnono.znm.bean.BaseProtocolBean;

public class SubmitAdvisoryBean extends BaseProtocolBean {

    /**
     * code : 0000
     * data : {"question_id":"1"}
     */
    public DataBean data;

    /**
     * question_id is kept as text even when numeric, as in the sample "1".
     */
    public static class DataBean extends BaseDataBean {
        /**
         * question_id : 1
         */
        public String question_id;
    }
}
