package com.talnono.znm.bean;

import java.util.List;

public class NewUserTaskBean extends BaseProtocolBean {

    /**
     * data	ARR	返回的数据
     desc	Str	活动描述
     trip_fund	Str	奖励金额
     activity_name	Str	活动名称
     activity_key	Str	活动key
     status	Str	1-未完成 2-未通过 99-已完成
     */
    public List<DataBean> data;

    public static class DataBean extends BaseDataBean{

        /**
         * Compared against status, which is a string, so parse it first; the sample value 0
         * matches none of these constants.
         */
        public static final int ACTIVITY_STATUS_UNCOMPLETE = 1;//未完成
        public static final int ACTIVITY_STATUS_COMPLETED = 99;//完成
        public static final int ACTIVITY_STATUS_UNADOPT = 2;//未通过
        /**
         * desc : 填写资料
         * trip_fund : 50
         * activity_name : 填写资料
         * status : 0
         * activity_key : questionnaire_task
         */
        public String desc;
        public String trip_fund;
        public String activity_name;
        public String status;
        public String activity_key;
    }
}
