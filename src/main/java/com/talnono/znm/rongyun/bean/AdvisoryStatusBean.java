/*
 * Response envelope whose data carries the advisor's work_status as a string.
 */
package com.talnono.znm.rongyun.bean;

import com.talnono.znm.bean.BaseDataBean;
import com.talnono.znm.bean.BaseProtocolBean;

/**
 * 用户咨询师在线状态
 *
 */
public class AdvisoryStatusBean extends BaseProtocolBean {
    public DataBean data;
    public static class DataBean extends BaseDataBean {
        public String work_status;
    }
}
