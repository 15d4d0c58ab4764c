/*
 * Response wrapper whose data holds a list of order entries shaped like the detail bean's data,
 * plus a count kept as text.
 */
package com.talnono.znm.advisory.bean;

import com.talnono.znm.bean.BaseDataBean;
import com.talnono.znm.bean.BaseProtocolBean;

import java.util.List;

public class AdvisoryBean extends BaseProtocolBean {
    public DataBean data;

    public static class DataBean extends BaseDataBean {
        /**
         * 你提本人提过的和别人提的
         */
        public List<AdvisoryDetailBean.DataBean> list;
        public String count;
    }
}
