/*
 * Response bean whose data field holds the list of destination items for provinces.
 */
package com.talnono.znm.custom.bean;

import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.DestinationInfoListBean;

import java.util.List;

/**
 * 类描述：根据目的地获取省数据
 */
public class ProvinceBean extends BaseProtocolBean{

    public List<DestinationInfoListBean.DestItemBean> data;

}
