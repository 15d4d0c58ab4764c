/*
 * Carries task progress counts and an unclaimed reward amount, all as strings, so callers must
 * parse them before any arithmetic such as comparing complete_count against total_count.
 */
package com.talnono.znm.bean;

/**
 * desc   : 任务进度bean类
 */
public class TaskProcessBean extends BaseProtocolBean {
    public DataBean data;

    public static class DataBean extends BaseDataBean {
        /**
         * total_count : 3
         * wait_pickup_count : 1
         * complete_count : 2
         * wait_pickup_trip_fund : 150
         **/

        public String total_count;              // 任务总数
        public String wait_pickup_count;       // 未领取数
        public String complete_count;           // 完成数
        public String wait_pickup_trip_fund;   // 未领取的奖励金额
    }
}
