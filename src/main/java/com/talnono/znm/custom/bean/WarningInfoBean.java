/*
 * Response bean whose data field holds a single destination item carrying domestic warning
 * information.
 */
package com.talnono.znm.custom.bean;

import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.DestinationBean;

/**
 * 类描述：获取国内的预警信息bean
 */
public class WarningInfoBean extends BaseProtocolBean {

    public DestinationBean.DestinationItemBean data;

}
