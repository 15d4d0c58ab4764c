/*
 * Response wrapper for a list of activity discount entries, each with a name, description and
 * reduction amount.
 */
package com.talnono.znm.bean;

import java.util.List;

/**
 * 说明：优惠券列表
 */
public class ActivityInfoBean extends BaseProtocolBean {

    public class  ActivityItemInfoBean extends BaseDataBean{
        public String activity_name;//活动名称，如：限时折扣
        public String remark; //活动描述，如：限时折扣时市场价格高于活动价，按照活动价增加导游佣金（市场价格）
        public String reduction; //优惠金额
    }
    public List<ActivityItemInfoBean> data;
}
