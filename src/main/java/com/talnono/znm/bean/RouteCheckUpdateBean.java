/*
 * Protocol response whose data payload carries only an update_time string.
 */
package com.talnono.znm.bean;

import com.zenderix.fdtlib.protocol.BaseBean;

public class RouteCheckUpdateBean extends BaseProtocolBean {

    public CheckUpdateBean data;

    public class CheckUpdateBean extends BaseBean {
        public String update_time;
    }
}
